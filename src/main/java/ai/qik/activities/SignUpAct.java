/*
 * Forwards straight to SignUpActivity. initSignUp reads signUpFormId from the wAppInfo preference,
 * passes it as the form_id extra and finishes this screen. If the preference or the key is
 * missing, it shows an error toast instead, and this screen stays open on its own layout.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

import ai.qik.AppActivity;

@SuppressWarnings("ALL")
public class SignUpAct extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_signup);
        initSignUp();
    }

    public void initSignUp() {
        try {
            JSONObject wAppInfo = new JSONObject(prefs.getString("wAppInfo", ""));
            Intent intent = new Intent(SignUpAct.this, SignUpActivity.class);
            intent.putExtra("form_id", wAppInfo.getString("signUpFormId"));
            startActivity(intent);
            // Finishing here means that Back from the sign-up form skips this empty forwarding
            // screen.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }
}
