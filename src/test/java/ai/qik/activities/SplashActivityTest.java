/*
 * Tests the splash screen's version check and what follows it. With the seeded data and no update,
 * the splash starts MobileCheckAct, which starts LoginAct, and the form id, service URLs and
 * softupdate flag end up in the app_creator_pref preferences. startSplash stops after create,
 * points the private appInfo at a chosen app_CheckVersion object, and only then starts and resumes
 * the activity, so the check runs against that object. waitForDialog polls for the update dialog,
 * whose buttons either continue, open the store page or close the app.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.parse.ParseReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import ai.qik.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    /** Starts the splash screen, pointed at the given app_CheckVersion object of the seed. */
    private SplashActivity startSplash(String checkVersionId) throws Exception {
        // Stopping after create keeps start and resume from running before appInfo is edited, so
        // the check sees the chosen checkVersionId.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // ReflectionHelpers reads the private field by name; getField hands back the activity's
        // own JSONObject, so put changes what the activity itself will read.
        JSONObject appInfo = ReflectionHelpers.getField(controller.get(), "appInfo");
        appInfo.put("checkVersionId", new JSONObject().put("objectId", checkVersionId));
        return controller.start().resume().visible().get();
    }

    private AlertDialog waitForDialog() {
        // The dialog appears only after the check has answered, so this polls for up to 20000 ms
        // instead of reading it at once.
        Host.waitUntil("the update dialog", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noUpdateStoresConfigAndOpensLogin() {
        SplashActivity splash = Host.launch(new Intent(Intent.ACTION_MAIN).setClassName(
                "ai.qik.expensetracker", SplashActivity.class.getName()));
        Intent next = Host.nextStarted(splash, 20000);
        assertEquals(MobileCheckAct.class.getName(), next.getComponent().getClassName());

        MobileCheckAct check = Host.launch(next);
        Intent login = Host.nextStarted(check, 5000);
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertTrue(check.isFinishing());

        SharedPreferences prefs = check.getSharedPreferences("app_creator_pref", 0);
        // wAppInfo is stored as a JSON string, so the form id is matched as text; signUpForm1 is
        // the id the sign-up test expects as form_id.
        assertTrue(prefs.getString("wAppInfo", "").contains("\"signUpFormId\":\"signUpForm1\""));
        assertEquals("http://127.0.0.1:1337/ws/form/", prefs.getString("wsGetForm", ""));
        assertEquals("http://127.0.0.1:1337/ws/records/delete/", prefs.getString("wsDeleteRecords", ""));
        // The default of -1 tells a missing key apart from 0, the value when no update is offered;
        // the soft update test expects 1.
        assertEquals(0, prefs.getInt("softupdate", -1));
    }

    @Test
    public void softUpdateNoGoesOn() throws Exception {
        SplashActivity splash = startSplash("chkSoftUpd");
        AlertDialog dialog = waitForDialog();
        assertEquals(splash.getString(ai.qik.expensetracker.R.string.msg_update_available),
                shadowOf(dialog).getMessage().toString());
        assertEquals(1, splash.getSharedPreferences("app_creator_pref", 0).getInt("softupdate", -1));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = Host.nextStarted(splash, 5000);
        assertEquals(MobileCheckAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateYesOpensStoreAndNoCloses() throws Exception {
        SplashActivity splash = startSplash("chkForceUpd");
        AlertDialog dialog = waitForDialog();
        assertEquals(splash.getString(ai.qik.expensetracker.R.string.msg_compulsary_update),
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=ai.qik.expensetracker"), store.getData());

        // A second dialog is shown directly so its negative button can be checked on the same
        // activity; the string argument plays no part in the assertions.
        splash.showForceUpdateDialog("unused");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
