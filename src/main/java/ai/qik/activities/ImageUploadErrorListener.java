/*
 * Volley error handler for the sub-form image upload. It closes the progress dialog and shows a
 * generic error toast.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageUploadErrorListener implements Response.ErrorListener {

    final NativeSubFormActivity activity;

    ImageUploadErrorListener(NativeSubFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the dialog opened for the upload does not stay on screen after a
        // failure.
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
    }
}
