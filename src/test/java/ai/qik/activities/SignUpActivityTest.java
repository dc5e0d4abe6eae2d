/*
 * Robolectric tests for the two sign-up paths: the login screen's sign-up link leads through
 * SignUpAct to a SignUpActivity form, and WebSignUpAct shows a web page. The submit helper fills
 * the four seeded fields, clicks submit and waits for a new toast, so each test reads the server's
 * reply as toast text. The first test submits once to create a Parse user, checks the stored
 * values by logging in, then submits the same username again to get the already-exists reply. The
 * second test checks which URLs the WebView loads itself and which it hands to the browser.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ai.qik.Host;
import ai.qik.expensetracker.R;
import ai.qik.model.ViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void setUp() {
        // Boolean.getBoolean reads a JVM system property, so running with -Dlauncher.log=true
        // echoes the log to stdout; ShadowLog keeps its entries either way, and the password check
        // below reads them.
        if (Boolean.getBoolean("launcher.log")) {
            ShadowLog.stream = System.out;
        }
    }

    @After
    public void tearDown() {
        // Runs after every test, even one that failed, so ParseReset.reset is always called
        // between tests.
        ParseReset.reset();
    }

    /** Fills the built form (one EditText per seeded field, keyed by fieldTitle), submits it and returns the toast. */
    private static String submit(SignUpActivity form, String username) {
        // The form builds its fields after launch, so the helper polls for up to 20000 ms until
        // all four exist before typing into them.
        Host.waitUntil("the sign-up form", 20000, () -> form.formFields.size() == 4);
        for (ViewHolder field : form.formFields) {
            // A field not named username, email or password gets "9876543210", which the test
            // later reads back as the user's phone.
            String value = field.fieldName.equals("username") ? username
                    : field.fieldName.equals("email") ? username + "@example.com"
                    : field.fieldName.equals("password") ? "secret123" : "9876543210";
            ((EditText) field.view).setText(value);
        }
        // The count is taken before the click, so the wait below ends only on a toast raised by
        // this submission, and getTextOfLatestToast returns that reply rather than an older one.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btnSubmit).performClick();
        Host.waitUntil("the sign-up reply", 20000, () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpLinkBuildsSeededFormAndCreatesUserOnce() throws Exception {
        LoginAct login = LoginActTest.openLogin();
        login.findViewById(R.id.tvSignUp).performClick();
        // The intent the link started is launched as SignUpAct, which at once starts the form
        // itself; that second intent is checked before the form is opened.
        SignUpAct signUp = Host.launch(Host.nextStarted(login, 5000));
        Intent formIntent = Host.nextStarted(signUp, 5000);
        assertEquals(SignUpActivity.class.getName(), formIntent.getComponent().getClassName());
        assertEquals("signUpForm1", formIntent.getStringExtra("form_id"));

        SignUpActivity form = Host.launch(formIntent);
        // The timestamp keeps the username unique from run to run, so the first submission never
        // meets an account left over from an earlier run.
        String username = "signup" + System.currentTimeMillis();
        assertEquals(form.getString(R.string.msg_form_submitted_successfully), submit(form, username));
        assertTrue(form.isFinishing());
        assertTrue(Host.screen(form).contains("Sign Up"));
        // the screen below the closed form is the login screen: SignUpAct finished on starting it
        assertTrue(signUp.isFinishing());
        assertFalse(login.isFinishing());

        // Logging out first means logIn succeeds only if the form stored this username and
        // password; role reads "user" although no form field supplied it.
        ParseUser.logOut();
        ParseUser created = ParseUser.logIn(username, "secret123");
        assertEquals(username + "@example.com", created.getEmail());
        assertEquals("9876543210", created.getString("phone"));
        assertEquals("user", created.getString("role"));

        // the values, the password among them, stay out of the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret123"));
        }

        // The same intent opens a fresh form, and the same username must now be refused with the
        // already-exists message while the form stays open.
        SignUpActivity again = Host.launch(formIntent);
        assertEquals(again.getString(R.string.already_ac_exist), submit(again, username));
        assertFalse(again.isFinishing());
        created.delete();
        ParseUser.logOut();
    }

    @Test
    public void webSignUpLoadsTheAppsPageAndSendsOtherSitesToTheBrowser() {
        // MobileCheckAct runs its launch work first, and the activity it starts is taken off the
        // queue; WebSignUpAct is then opened directly by class name.
        MobileCheckAct check = Host.launch(new Intent().setClassName("ai.qik.expensetracker", MobileCheckAct.class.getName()));
        Host.nextStarted(check, 5000);
        WebSignUpAct web = Host.launch(new Intent().setClassName("ai.qik.expensetracker", WebSignUpAct.class.getName()));
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1337/expensetracker/", shadowOf(webView).getLastLoadedUrl());

        // the page's own links stay beside the "Android" bridge; another site opens in the browser
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads the link itself, so no activity may be started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1337/expensetracker/signup"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // True means the client took the URL and started an ACTION_VIEW intent carrying it
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.google.co.in/"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.google.co.in/", browser.getDataString());
    }
}
