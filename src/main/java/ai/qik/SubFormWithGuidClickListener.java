package ai.qik;

import ai.qik.activities.NativeSubFormActivity;
import ai.qik.expensetracker.R;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class SubFormWithGuidClickListener implements View.OnClickListener {

    final AppActivity form;
    final String formId;
    final int index;
    final LinearLayout container;
    final int rowIndex;

    SubFormWithGuidClickListener(AppActivity form, String formId, int index, LinearLayout container, int rowIndex) {
        this.form = form;
        this.formId = formId;
        this.index = index;
        this.container = container;
        this.rowIndex = rowIndex;
    }

    @Override
    public void onClick(View view) {
        if (!formId.isEmpty()) {
            // The index is stored as a string, so 2 becomes "2"; the no-guid listener stores an
            // empty string instead.
            form.emptyText = String.valueOf(index);
            form.container = container;
            form.pageIndex = rowIndex;
            Intent appInfo = new Intent(form.context,
                    NativeSubFormActivity.class);
            appInfo.putExtra("form_id", formId);
            // The clicked view must carry a guid tag, or toString() fails on null.
            appInfo.putExtra("guid", view.getTag(R.id.guid).toString());
            // Uses the same request code 103 as the no-guid listener; only the stored fields
            // differ.
            form.startActivityForResult(appInfo, 103);
        } else {
            Toast.makeText(form.getApplicationContext(),
                    form.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
