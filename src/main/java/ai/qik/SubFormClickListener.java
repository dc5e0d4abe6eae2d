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
    final int fieldId;

    SubFormClickListener(AppActivity form, String formId, LinearLayout container, int fieldId) {
        this.form = form;
        this.formId = formId;
        this.container = container;
        this.fieldId = fieldId;
    }

    @Override
    public void onClick(View view) {
        // An empty form id shows an error instead of opening the sub-form.
        if (!formId.isEmpty()) {
            // State is stored on the activity because the result for request 103 arrives there.
            // Unlike the guid variant, subFormEntryIndex is cleared rather than set to an index.
            form.subFormEntryIndex = "";
            form.container = container;
            form.subFormFieldId = fieldId;
            Intent intent = new Intent(form.context,
                    NativeSubFormActivity.class);
            intent.putExtra("form_id", formId);
            form.startActivityForResult(intent, 103);
        } else {
            Toast.makeText(form.getApplicationContext(),
                    form.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
