/*
 * Opens the native sub-form screen to edit an existing sub-form entry. Before launching with
 * request code 103, it records the entry index, the container and the field id on the activity,
 * where the result arrives. The entry's guid comes from the tapped view's tag. With no form id, it
 * shows an error toast instead.
 */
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
    final int entryIndex;
    final LinearLayout container;
    final int fieldId;

    SubFormWithGuidClickListener(AppActivity form, String formId, int entryIndex, LinearLayout container, int fieldId) {
        this.form = form;
        this.formId = formId;
        this.entryIndex = entryIndex;
        this.container = container;
        this.fieldId = fieldId;
    }

    @Override
    public void onClick(View view) {
        if (!formId.isEmpty()) {
            // The entry index is stored as a string, so 2 becomes "2"; the no-guid listener stores
            // an empty string instead.
            form.subFormEntryIndex = String.valueOf(entryIndex);
            form.container = container;
            form.subFormFieldId = fieldId;
            Intent intent = new Intent(form.context,
                    NativeSubFormActivity.class);
            intent.putExtra("form_id", formId);
            // The view must carry a tag under R.id.guid; without one, calling toString on null
            // throws.
            intent.putExtra("guid", view.getTag(R.id.guid).toString());
            form.startActivityForResult(intent, 103);
        } else {
            Toast.makeText(form.getApplicationContext(),
                    form.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
