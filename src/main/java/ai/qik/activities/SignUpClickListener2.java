package ai.qik.activities;

import android.view.View;

/**
 * Sign-up screen click handler; it only calls signUp.
 */
class SignUpClickListener2 implements View.OnClickListener {

    final SignUpActivity activity;

    SignUpClickListener2(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.signUp();
    }
}
