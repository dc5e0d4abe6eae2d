package ai.qik;

import ai.qik.activities.NativeSubFormActivity;
import ai.qik.expensetracker.R;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class SubFormClickListener implements View.OnClickListener {

    final AppActivity form;
    final String formId;
    final LinearLayout container;
    final int rowIndex;

    SubFormClickListener(AppActivity form, String formId, LinearLayout container, int rowIndex) {
        this.form = form;
        this.formId = formId;
        this.container = container;
        this.rowIndex = rowIndex;
    }

    @Override
    public void onClick(View view) {
        // An empty form id shows an error instead of opening the sub-form.
        if (!formId.isEmpty()) {
            // State is stored on the activity because the result for request 103 arrives there.
            // Unlike the guid variant, emptyText is cleared rather than set to an index.
            form.emptyText = "";
            form.container = container;
            form.pageIndex = rowIndex;
            Intent appInfo = new Intent(form.context,
                    NativeSubFormActivity.class);
            appInfo.putExtra("form_id", formId);
            form.startActivityForResult(appInfo, 103);
        } else {
            Toast.makeText(form.getApplicationContext(),
                    form.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
