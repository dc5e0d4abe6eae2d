/*
 * Retries a form submission by calling NativeFormFragment's submitForm again on each click.
 */
package ai.qik.form;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final NativeFormFragment fragment;

    RetryClickListener(NativeFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitForm();
    }
}
