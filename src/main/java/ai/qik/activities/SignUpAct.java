package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.os.Bundle;

import ai.qik.AppActivity;

/**
 * Sign-up screen opened from the login screen's sign-up link. It shows the act_signup layout.
 */
@SuppressWarnings("ALL")
public class SignUpAct extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signup);
        initSignUp();
    }

    public void initSignUp() {
    }
}
