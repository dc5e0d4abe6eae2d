package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ai.qik.Host;
import ai.qik.expensetracker.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /** The login screen as the app opens it: MobileCheckAct stores the config and starts it. */
    static LoginAct openLogin() {
        Intent start = new Intent().setClassName("ai.qik.expensetracker", MobileCheckAct.class.getName());
        MobileCheckAct check = Host.launch(start);
        Intent login = Host.nextStarted(check, 5000);
        shadowOf(check).getNextStartedActivityForResult(); // the same start, kept in a second list
        return Host.launch(login);
    }

    private static void logIn(LoginAct login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt1)).setText(user);
        ((EditText) login.findViewById(R.id.edt2)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Clicks log in and waits for the next toast; the user stays on the login screen. */
    private static void assertRefused(LoginAct login, String user, String password, int message) {
        int toasts = ShadowToast.shownToastCount();
        logIn(login, user, password);
        Host.waitUntil("a toast", 20000, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void seededUserLogsInAndOpensMenuWithTokenAndRole() throws Exception {
        LoginAct login = openLogin();
        logIn(login, "admin", "admin123");
        Intent next = Host.nextStarted(login, 30000);

        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences prefs = login.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), prefs.getString("token", ""));
        assertTrue(prefs.getString("token", "").startsWith("r:"));
        assertEquals("admin", prefs.getString("role", ""));
        assertTrue(prefs.getBoolean("isUserLogedIn", false));
        assertEquals("buildInfo01", prefs.getString("appBuildInfoObjId", ""));
        assertEquals("dashboard", prefs.getString("defaultScreenType", ""));
        ParseObject pinned = ParseQuery.getQuery("app_BuildInfo").fromLocalDatastore().get("buildInfo01");
        assertEquals("wAppInfo001", pinned.getParseObject("wAppInfo").getObjectId());
    }

    @Test
    public void emptyFieldWrongPasswordAndNoNetworkStayOnLogin() {
        LoginAct login = openLogin();
        assertRefused(login, "", "user123", R.string.msg_un_required);
        assertRefused(login, "user1", "", R.string.msg_psw_required);
        assertRefused(login, "user1", "wrong-password", R.string.msg_error);

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertRefused(login, "user1", "user123", R.string.msg_no_internet);
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void googleButtonStartsSignInAndResultOpensMenu() {
        LoginAct login = openLogin();
        // A tap lands on the button SignInButton holds, which hands the click to its listener.
        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(102, signIn.requestCode);
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity()); // kept in both lists
        assertEquals(login.googleSignInClient.getSignInIntent().getComponent(), signIn.intent.getComponent());

        // What Google's sign-in screen leaves behind: the account saved as the last signed-in one,
        // and a result intent carrying it.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("user1@example.com", "com.google"));
        Storage.getInstance(login).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        Intent next = Host.nextStarted(login, 20000);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE).getBoolean("isUserLogedIn", false));
    }
}
