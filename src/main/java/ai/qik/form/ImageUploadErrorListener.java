package ai.qik.form;

import ai.qik.expensetracker.R;

import android.widget.Toast;

import d.a.b.s;
import com.android.volley.VolleyError;

class ImageUploadErrorListener implements s.a_2 {
    final NativeFormFragment fragment;

    ImageUploadErrorListener(NativeFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(x error) {
        // Without a context both steps are skipped, including dismissing the progress dialog.
        if (fragment.context != null) {
            fragment.progressDialog.dismiss();
            Toast.makeText(fragment.context, fragment.a(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
