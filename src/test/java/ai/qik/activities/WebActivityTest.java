/*
 * Tests WebActivity, which loads the URL passed as the urlValue extra into its WebView. Back asks
 * through an exit popup, and press checks that popup's message before clicking a button and idling
 * the main looper. Other tests drive the WebView's chrome and web clients directly: the file
 * chooser returns its pick to the page's callback, missing permissions are requested on open,
 * certificate errors are cancelled, files are served from cache by full path, and a blob download
 * goes through the "Android" JavaScript bridge into a saved file and a notification that is later
 * cleared.
 */
package ai.qik.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ai.qik.Host;
import ai.qik.callback.AndroidJsBridge;
import ai.qik.expensetracker.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String PAGE = "http://127.0.0.1:1337/expensetracker/connectweb/form_app/expenseForm1/tok/x";

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    private static WebActivity open() {
        return Host.launch(new Intent().setClassName("ai.qik.expensetracker", WebActivity.class.getName())
                .putExtra("urlValue", PAGE));
    }

    private static void press(WebActivity web, int button) {
        // Checking the message first makes the test fail on a wrong dialog instead of pressing one
        // of its buttons.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.msg_exit_popup), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling runs the click's posted work, such as finish, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsItsUrlAndBackAsksToExit() {
        WebActivity web = open();
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());

        // The negative button must leave the activity running; the second back press shows a fresh
        // popup, and only its positive button finishes the activity.
        web.onBackPressed();
        press(web, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(web.isFinishing());
        web.onBackPressed();
        press(web, DialogInterface.BUTTON_POSITIVE);
        assertTrue(web.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickToThePage() {
        // With all three permissions granted, the chooser is opened at once instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity web = open();
        // A one-slot array lets the lambda record the result, since a lambda may only capture
        // effectively final locals.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> page = value -> picked[0] = value;

        // True means the activity kept the callback and must answer it later; the chooser it
        // starts for a result wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertTrue(shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, page, null));
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri file = Uri.parse("content://media/external/images/media/7");
        // The result goes to the activity's onActivityResult, which must pass the single data URI
        // to the page as a one-element array.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void withoutPermissionsTheChooserAsksForThemAndLeavesThePageFree() {
        // Only the camera is granted, so opening the activity alone has to request the rest, with
        // no chooser involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActivity web = open();
        // storage is checked by its read permission, so that is one of those asked for
        List<String> asked = Arrays.asList(shadowOf(web).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // not claimed, so the WebView answers the page's file input and a later tap works
        assertFalse(shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, value -> { }, null));
    }

    @Test
    public void aCertificateErrorIsNeverProceeded() {
        WebActivity web = open();
        // One-element arrays act as flags the anonymous handler can set.
        boolean[] proceeded = {false};
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The certificate fields are plain strings; only the SSL_EXPIRED type and the page URL
        // matter here.
        SslError expired = new SslError(SslError.SSL_EXPIRED, new SslCertificate("host", "ca", "01/01/2020", "01/01/2021"), PAGE);
        shadowOf(web.webView).getWebViewClient().onReceivedSslError(web.webView, handler, expired);

        // The certificate dialog is an androidx AlertDialog, not android.app's, so it is fetched
        // through ShadowDialog and cast.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Every visible button is pressed in turn while the dialog still shows, so whichever
        // choice the dialog offers, none may lead to proceed, and cancel must be called.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.isShowing() && dialog.getButton(which).getVisibility() == View.VISIBLE) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }

    @Test
    public void equalFileNamesInTwoFoldersAreCachedApart() throws Exception {
        WebActivity web = open();
        // Two files both named app.js sit in folders v0 and v1 with different contents; if the
        // cache went by file name alone, the second request would return "var v = 0;".
        File site = new File(web.getCacheDir(), "site");
        Uri[] scripts = new Uri[2];
        for (int i = 0; i < 2; i++) {
            File script = new File(new File(site, "v" + i), "app.js");
            script.getParentFile().mkdirs();
            Files.write(script.toPath(), ("var v = " + i + ";").getBytes());
            scripts[i] = Uri.fromFile(script);
        }
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        for (int i = 0; i < 2; i++) {
            // Each file URI goes through shouldInterceptRequest, and the response stream must hold
            // that file's own bytes.
            WebResourceResponse served = client.shouldInterceptRequest(web.webView, scripts[i].toString());
            assertEquals("var v = " + i + ";", new String(served.getData().readAllBytes()));
        }
    }

    @Test
    public void blobDownloadIsSavedWithANotification() throws Exception {
        WebActivity web = open();
        WebView webView = web.webView;
        String blob = "blob:http://127.0.0.1:1337/9f1c";
        // A blob URL cannot be downloaded directly, so the listener must load a javascript: URL
        // that reads the blob in the page and passes it to Android.getBase64FromBlobData.
        shadowOf(webView).getDownloadListener().onDownloadStart(blob, "agent", "attachment", "text/csv", 12);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains(blob)
                && script.contains("Android.getBase64FromBlobData"));

        // what the page script hands back to the "Android" interface
        AndroidJsBridge bridge = (AndroidJsBridge) shadowOf(webView).getJavascriptInterface("Android");
        // The test plays the page's part, passing a data URL whose base64 body, written without
        // line breaks, decodes to the CSV text "a,b\n1,2\n".
        bridge.getBase64FromBlobData("data:text/csv;base64," + Base64.encodeToString("a,b\n1,2\n".getBytes(), Base64.NO_WRAP));

        // Exactly one file may be written to the app's external Downloads folder, holding the
        // decoded CSV bytes.
        File[] saved = web.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(saved[0].toPath())));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's text is the saved file's name.
        assertEquals(saved[0].getName(), shadowOf(shown.get(0)).getContentText().toString());
        // NotificationCanceler takes it away after a while
        Host.waitUntil("the notification to be cleared", 8000, () -> notifications.size() == 0);
    }
}
