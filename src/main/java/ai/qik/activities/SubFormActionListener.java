/*
 * Sends clicks on the sub-form's action view to the activity's form submission.
 */
package ai.qik.activities;

import android.view.View;

class SubFormActionListener implements View.OnClickListener {

    final NativeSubFormActivity activity;

    SubFormActionListener(NativeSubFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitForm();
    }
}
