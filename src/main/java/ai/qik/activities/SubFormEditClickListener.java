/*
 * Switches the sub-form from read-only to edit mode when the edit button is tapped.
 */
package ai.qik.activities;

import android.view.View;

class SubFormEditClickListener implements View.OnClickListener {

    final NativeSubFormActivity activity;

    SubFormEditClickListener(NativeSubFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Makes every child of the base layout editable first. Then the edit button is hidden and
        // disabled and the submit button is shown, so the form can be submitted but not switched
        // into edit mode again.
        activity.setChildrenEditable(true, activity.baseLayout);
        activity.editFab.setVisibility(View.GONE);
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.editFab.setEnabled(false);
    }
}
