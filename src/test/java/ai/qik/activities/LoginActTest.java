/*
 * Drives the login screen under Robolectric against the app's Parse server, which already holds
 * users admin and user1. Every test enters through openLogin, which runs MobileCheckAct first so
 * the config preferences exist. Tests then fill the fields or tap Google and wait through Host for
 * the next started activity or toast. Outcomes are read from app_creator_pref, the current
 * ParseUser and the local datastore. Google sign-in is simulated by saving the account where the
 * library looks and delivering the sign-in result by hand.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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
        // Runs after every test, since Parse keeps its setup in static state shared within the
        // process.
        ParseReset.reset();
    }

    /** The login screen as the app opens it: MobileCheckAct stores the config and starts it. */
    static LoginAct openLogin() {
        Intent start = new Intent().setClassName("ai.qik.expensetracker", MobileCheckAct.class.getName());
        MobileCheckAct check = Host.launch(start);
        // MobileCheckAct starts LoginAct inside onCreate, so the start is already recorded and
        // this returns on the first check.
        Intent login = Host.nextStarted(check, 5000);
        shadowOf(check).getNextStartedActivityForResult(); // the same start, kept in a second list
        return Host.launch(login);
    }

    private static void logIn(LoginAct login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt1)).setText(user);
        ((EditText) login.findViewById(R.id.edt2)).setText(password);
        // The click runs the listener at once. Server replies come later and are picked up by
        // Host's waits.
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Clicks log in and waits for the next toast; the user stays on the login screen. */
    private static void assertRefused(LoginAct login, String user, String password, int message) {
        // Counted before the click, so only a toast caused by this attempt ends the wait.
        int toasts = ShadowToast.shownToastCount();
        logIn(login, user, password);
        // 20 s leaves room for a server round trip.
        Host.waitUntil("a toast", 20000, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
        // Nothing may have started. getNextStartedActivity consumes the entry, so this also keeps
        // later checks clean.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void seededUserLogsInAndOpensMenuWithTokenAndRole() throws Exception {
        LoginAct login = openLogin();
        logIn(login, "admin", "admin123");
        // 30 s covers the server round trips made before the menu starts.
        Intent next = Host.nextStarted(login, 30000);

        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences prefs = login.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
        assertEquals(ParseUser.getCurrentUser().getSessionToken(), prefs.getString("token", ""));
        // Parse revocable session tokens begin with r:.
        assertTrue(prefs.getString("token", "").startsWith("r:"));
        assertEquals("admin", prefs.getString("role", ""));
        assertTrue(prefs.getBoolean("isUserLogedIn", false));
        // These values come from the app_BuildInfo record that the appinfo asset names.
        assertEquals("buildInfo01", prefs.getString("appBuildInfoObjId", ""));
        assertEquals("dashboard", prefs.getString("defaultScreenType", ""));
        // fromLocalDatastore only finds pinned objects, so login must have pinned the build info
        // together with its wAppInfo pointer.
        ParseObject pinned = ParseQuery.getQuery("app_BuildInfo").fromLocalDatastore().get("buildInfo01");
        assertEquals("wAppInfo001", pinned.getParseObject("wAppInfo").getObjectId());
    }

    @Test
    public void emptyFieldWrongPasswordAndNoNetworkStayOnLogin() {
        LoginAct login = openLogin();
        // Each refusal is checked on the same screen, in order: empty username, empty password,
        // wrong password, then no network.
        assertRefused(login, "", "user123", R.string.msg_un_required);
        assertRefused(login, "user1", "", R.string.msg_psw_required);
        assertRefused(login, "user1", "wrong-password", R.string.msg_error);

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app refuses with the no-internet message. This runs last so
        // the earlier cases still have a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertRefused(login, "user1", "user123", R.string.msg_no_internet);
        // After all four refusals, no Parse user is logged in.
        assertNull(ParseUser.getCurrentUser());
    }

    /** Taps the Google button; the app starts Google's sign-in screen for request code 102. */
    private static ShadowActivity.IntentForResult tapGoogle(LoginAct login) {
        // A tap lands on the button SignInButton holds, which hands the click to its listener.
        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(102, signIn.requestCode);
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity()); // kept in both lists
        // Only the component is compared, so the check holds even if the two sign-in intents carry
        // different extras.
        assertEquals(login.googleSignInClient.getSignInIntent().getComponent(), signIn.intent.getComponent());
        return signIn;
    }

    /** Signs in with a Google account of that email and opens the menu the app starts. */
    private static MenuActivity googleSignIn(LoginAct login, String email) {
        ShadowActivity.IntentForResult signIn = tapGoogle(login);
        // What Google's sign-in screen leaves behind: the account saved as the last signed-in one
        // (stored, and kept by the library's in-memory holder, as its sign-in screen does), and a
        // result intent carrying it.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        zbn.zbc(login).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        // Delivered as the result of the recorded request, with the account under the
        // googleSignInAccount extra.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // 30 s covers the server work done before the menu starts.
        Intent next = Host.nextStarted(login, 30000);
        // The intent's text is the failure message, which shows what started instead.
        assertEquals(next.toString(), new ComponentName(login, MenuActivity.class), next.getComponent());
        assertTrue(login.isFinishing());
        return Host.launch(next);
    }

    /** The menu runs on the Google user's own session: its role, drawer, bottom menu and start page. */
    private static String assertOwnMenu(MenuActivity menu, String email) throws Exception {
        // Read first so it can be validated below and compared with other sessions.
        String token = menu.prefs.getString("token", "");
        assertTrue(menu.prefs.getBoolean("isUserLogedIn", false));
        assertEquals("user", menu.prefs.getString("role", ""));
        assertEquals("buildInfo01", menu.prefs.getString("appBuildInfoObjId", ""));
        // A user on buildInfo01 starts on dashPage002, whereas admin gets dashPage001.
        MenuActivityTest.waitForUrl(menu, MenuActivityTest.page(menu, "dashboard_app", "dashPage002"));
        ExpandableListView drawer = menu.findViewById(R.id.expandableListView);
        Host.waitUntil("the user drawer menu", 10000, () -> drawer.getExpandableListAdapter() != null);
        assertEquals(6, drawer.getExpandableListAdapter().getGroupCount()); // menuUser001
        BottomNavigationView bottomNav = menu.findViewById(R.id.navigation);
        // Five bottom items, the same count admin's menu shows.
        Host.waitUntil("the bottom menu", 10000, () -> bottomNav.getMenu().size() == 5);
        // become validates the token with the server and makes its user current, so the name must
        // be the email the account was built from.
        assertEquals(email, ParseUser.become(token).getUsername()); // /users/me answers that user
        return token;
    }

    /** Logs the menu out and opens the login screen that logout starts. */
    private static LoginAct logOut(MenuActivity menu) {
        // Empties the started-activity list so that the read after logout yields the login intent.
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // the web page's permission request, which the host answers itself
        }
        // Called directly, which skips the confirmation dialog the drawer entry shows.
        menu.logout();
        return Host.launch(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void googleSignInGivesEachAccountItsOwnSessionRoleAndMenu() throws Exception {
        LoginAct login = openLogin();
        // A cancelled sign-in must show the error toast exactly once and start nothing.
        ShadowActivity.IntentForResult cancelled = tapGoogle(login);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(login).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The timestamp makes both emails new on every run, and the a and b suffixes keep them
        // apart within one millisecond.
        String first = "google" + System.currentTimeMillis() + "a@example.com";
        String second = "google" + System.currentTimeMillis() + "b@example.com";
        MenuActivity firstMenu = googleSignIn(login, first);
        String firstToken = assertOwnMenu(firstMenu, first);
        // The second account signs in only after the first one logs out.
        MenuActivity secondMenu = googleSignIn(logOut(firstMenu), second);
        String secondToken = assertOwnMenu(secondMenu, second);
        // Each Google account gets its own session token.
        assertFalse(firstToken.equals(secondToken));

        // A password user logs in and out; the Google user that follows runs on its own token.
        login = logOut(secondMenu);
        // Password login opens the menu directly, so the started intent is launched as is.
        logIn(login, "user1", "user123");
        MenuActivity passwordMenu = Host.launch(Host.nextStarted(login, 30000));
        String passwordToken = passwordMenu.prefs.getString("token", "");
        String againToken = assertOwnMenu(googleSignIn(logOut(passwordMenu), first), first);
        // Signing in again with the first Google account yields a session distinct from the
        // password user's.
        assertFalse(againToken.equals(passwordToken));
    }
}
