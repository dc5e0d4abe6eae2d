/*
 * Handles the submit button by asking the activity to request its permissions; nothing else runs
 * here.
 */
package ai.qik;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final AppActivity form;

    SubmitClickListener(AppActivity form) {
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        form.requestPermissions();
    }
}
