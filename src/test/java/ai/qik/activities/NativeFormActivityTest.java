/*
 * Drives the expense form screen and its item sub-form under Robolectric against a running server,
 * checking both what the screens show and what the server stores. Each test starts from logIn,
 * which runs the launch check screen, logs in through Parse and puts the session token into the
 * app's preferences. tearDown resets Parse afterwards. The app's side is worked through view ids,
 * visible texts and shadowed activity results. The server's side is read back with
 * bearer-authorised POSTs to its records routes, so every stored-data assertion compares the
 * form's input with what the get route returns.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.stream.Stream;

import ai.qik.Host;
import ai.qik.expensetracker.R;

/** Native forms (expenseForm1 with its sub-form itemsSubForm) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NativeFormActivityTest {

    /**
     * Package of the app under test, used to name activities in explicit intents and to build the
     * expected settings URI.
     */
    private static final String PKG = "ai.qik.expensetracker";
    /**
     * Session token from the login in logIn; post sends it as the bearer for the insert and get
     * routes.
     */
    private String token;

    /** What the app holds after splash and login: the ws URLs (MobileCheckAct) and the session token. */
    @Before
    public void logIn() throws Exception {
        // The launch check screen runs first, so the web service URLs are in place before any form
        // talks to the server.
        MobileCheckAct check = Host.launch(new Intent().setClassName(PKG, MobileCheckAct.class.getName()));
        Host.nextStarted(check, 5000); // its start of the login screen, taken so a test sees only its own
        // The token returned by this login is what both the app and the helper requests
        // authenticate with.
        token = ParseUser.logIn("admin", "admin123").getSessionToken();
        // Writes the same preference keys the app reads, so the form behaves as it would after a
        // real login.
        prefs().edit().putString("token", token).putBoolean("isUserLogedIn", true).apply();
    }

    @After
    public void tearDown() {
        // Clears Parse state so the next test's login starts fresh.
        ParseReset.reset();
    }

    @Test
    public void newRecordIsStoredWithItsValuesAndTheNextSubmitUpdatesIt() throws Exception {
        // A null guid opens an empty form for a new record.
        NativeFormActivity form = open(null);
        // the Parse-built form names its object, for the upload URL and the submit body
        assertEquals("expenseForm1", ReflectionHelpers.getField(form.getSupportFragmentManager().findFragmentById(R.id.rlBase), "objId"));
        // Ids 101 to 109 are field views that the form builds; the stored assertions below show
        // which record key each one fills.
        type(form, 101, "Stationery run");
        type(form, 102, "27");
        type(form, 103, "me@example.com");
        type(form, 109, "for the office");
        ((Spinner) form.findViewById(105)).setSelection(2);
        ((RadioButton) withText(form, "Bank transfer")).setChecked(true);
        ((CheckBox) withText(form, "Reimbursable")).setChecked(true);
        // the image field is submitted too: a photo from the gallery
        photoDialog(form).findViewById(R.id.choose_from_gallery).performClick();
        // Choosing the gallery starts a pick activity for a result; the shadow hands back that
        // request so its result can be faked.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // Registers PNG bytes for the content URI, so the form can read the picked photo through
        // its content resolver.
        shadowOf(form.getContentResolver()).registerInputStream(photo, png());
        // Delivers the pick result as the gallery would, which starts the upload.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Blocks until the upload reply puts the file URL into the image view's content
        // description.
        String imageUrl = uploadedUrl(form);

        // submit returns only once the edit button shows, which happens after the server has
        // answered.
        submit(form);
        assertEquals(form.getString(R.string.msg_form_submitted_successfully), ShadowToast.getTextOfLatestToast());
        // After a successful submit the fields are locked.
        assertFalse(form.findViewById(101).isEnabled());
        // The fragment holds the guid that the insert reply gave the record; it is used to read
        // the record back.
        String guid = ReflectionHelpers.getField(form.getSupportFragmentManager().findFragmentById(R.id.rlBase), "guid");
        JSONObject stored = stored(guid);
        assertEquals("Stationery run", stored.getString("title"));
        assertEquals("27", stored.getString("amount"));
        assertEquals("me@example.com", stored.getString("email"));
        // The spinner's entry at index 2 is stored as its text, Office, not as the index.
        assertEquals("Office", stored.getString("category"));
        assertEquals("USD", stored.getString("currency"));
        assertEquals("Bank transfer", stored.getString("paymentMode"));
        assertEquals("Reimbursable", stored.getString("tags"));
        assertEquals("for the office", stored.getString("notes"));
        // The receipt value is exactly the URL that the upload returned.
        assertEquals(imageUrl, stored.getString("receipt"));

        // The edit button unlocks the same record, so the next submit updates that guid instead of
        // inserting a new record.
        form.findViewById(R.id.fabEdit).performClick();
        type(form, 102, "30");
        submit(form);
        assertEquals(form.getString(R.string.msg_record_updated), ShadowToast.getTextOfLatestToast());
        // Read again from the server, proving the update reached the same guid.
        assertEquals("30", stored(guid).getString("amount"));
    }

    @Test
    public void savedRecordOpensFilledAndReadOnlyAndAnEditIsStored() throws Exception {
        // The record is stored through the server first, so the form opens it as a saved one.
        String guid = insert("expenseForm1", "{\"title\":\"Hotel\",\"amount\":\"120\",\"email\":\"h@example.com\","
                + "\"date\":\"2024-03-04\",\"category\":\"Travel\",\"currency\":\"EUR\",\"paymentMode\":\"Cash\","
                + "\"tags\":\"Billable\",\"notes\":\"two nights\",\"receipt\":\"\"}");
        NativeFormActivity form = open(guid);
        assertEquals("Hotel", text(form, 101));
        assertEquals("120", text(form, 102));
        assertEquals("2024-03-04", text(form, 104));
        assertEquals("Travel", ((Spinner) form.findViewById(105)).getSelectedItem());
        assertEquals("EUR", ((Spinner) form.findViewById(106)).getSelectedItem());
        assertTrue(((RadioButton) withText(form, "Cash")).isChecked());
        assertTrue(((CheckBox) withText(form, "Billable")).isChecked());
        // A saved record opens read-only, with the submit button gone until the edit button is
        // tapped.
        assertFalse(form.findViewById(101).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.btnSubmit).getVisibility());

        form.findViewById(R.id.fabEdit).performClick();
        assertTrue(form.findViewById(101).isEnabled());
        type(form, 101, "Hotel, three nights");
        submit(form);
        assertEquals(form.getString(R.string.msg_record_updated), ShadowToast.getTextOfLatestToast());
        JSONObject stored = stored(guid);
        assertEquals("Hotel, three nights", stored.getString("title"));
        assertEquals("Travel", stored.getString("category"));
    }

    @Test
    public void anUpdateRefusedForAClosedSessionLogsOutInsteadOfReportingIt() throws Exception {
        String guid = insert("expenseForm1", "{\"title\":\"Taxi\",\"amount\":\"18\",\"category\":\"Travel\","
                + "\"currency\":\"USD\",\"paymentMode\":\"Cash\"}");
        NativeFormActivity form = open(guid);
        form.findViewById(R.id.fabEdit).performClick();
        type(form, 101, "Taxi home");
        // Swaps in a token the server refuses after the form has loaded, so only the update
        // request meets the closed session.
        prefs().edit().putString("token", "r:closed").apply();
        // Clicked directly rather than through submit, because no reply will make the edit button
        // show.
        withText(form, "Submit").performClick();
        // The form starts the login screen instead of reporting the failure; up to 20 seconds are
        // allowed for the server round trip.
        Intent next = Host.nextStarted(form, 20000);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertEquals(form.getString(R.string.msg_session_expi), ShadowToast.getTextOfLatestToast());
        // The update flag is not set, so nothing downstream treats the record as changed.
        assertFalse("true".equals(prefs().getString("isRecordUpdated", "")));
        // The server still holds the original title.
        assertEquals("Taxi", stored(guid).getString("title"));
    }

    @Test
    public void closedSessionWhenOpeningARecordLogsOut() {
        // With a refused token from the start, the first record load already fails.
        prefs().edit().putString("token", "r:closed").apply();
        // Opening with a guid makes the form request a record, which is where the closed session
        // shows.
        NativeFormActivity form = Host.launch(formIntent("1"));
        Intent next = Host.nextStarted(form, 20000);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertEquals(form.getString(R.string.msg_session_expi), ShadowToast.getTextOfLatestToast());
        // The default of true means the flag must have been written as false, not merely removed.
        assertFalse(prefs().getBoolean("isUserLogedIn", true));
        // The form finishes behind the login screen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void datePickerWritesThePickedDateIntoTheField() {
        NativeFormActivity form = open(null);
        TextView date = form.findViewById(104);
        date.performClick();
        // Tapping the date field opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so FEBRUARY with day 9 must come out zero-padded as
        // 2024-02-09.
        picker.updateDate(2024, Calendar.FEBRUARY, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work, so the date listener has written the field before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-02-09", date.getText().toString());
    }

    @Test
    public void subFormEntriesComeBackIntoTheParentAndAreSubmittedWithIt() throws Exception {
        // The item is stored first; its guid is what the parent record's items array points to.
        String item = insert("itemsSubForm", "{\"itemName\":\"Stapler\",\"qty\":\"1\",\"price\":\"7\"}");
        // The parent's items field lists sub-form entries by guid, each under the sub-form's name.
        String guid = insert("expenseForm1", "{\"title\":\"Supplies\",\"paymentMode\":\"Card\",\"category\":\"Office\","
                + "\"currency\":\"USD\",\"items\":[{\"itemsSubForm\":\"" + item + "\"}]}");
        NativeFormActivity form = open(guid);
        // Opening the parent resolves the stored reference, so entry 1 shows the item's name and
        // quantity.
        assertTrue(Host.screen(form).contains("1. \nStapler\n1\n"));
        form.findViewById(R.id.fabEdit).performClick();

        // the header opens the sub-form for a new entry
        withText(form, "Add item").performClick();
        ShadowActivity.IntentForResult add = shadowOf(form).getNextStartedActivityForResult();
        // The sub-form is started for a result with request code 103, and a new entry carries no
        // guid extra.
        assertEquals(103, add.requestCode);
        assertFalse(add.intent.hasExtra("guid"));
        // The started intent is launched by hand, because Robolectric does not start activities by
        // itself.
        NativeSubFormActivity sub = openSub(add.intent);
        type(sub, 201, "Pens");
        type(sub, 202, "6");
        type(sub, 203, "1.5");
        saveAndGoBack(sub, form, add.intent);
        assertEquals(sub.getString(R.string.msg_form_submitted_successfully), ShadowToast.getTextOfLatestToast());
        // The new entry is appended as number 2 after the stored one.
        assertTrue(Host.screen(form).contains("1. \nStapler\n1\n2. \nPens\n6\n"));

        // the edit icon opens that entry, filled and read-only until its edit button
        form.findViewById(R.id.ivEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
        // The edit icon passes the existing item's guid, so the sub-form opens that record.
        assertEquals(item, edit.intent.getStringExtra("guid"));
        NativeSubFormActivity existing = openSub(edit.intent);
        assertEquals("Stapler", text(existing, 201));
        assertFalse(existing.findViewById(201).isEnabled());
        existing.findViewById(R.id.fabEdit).performClick();
        type(existing, 202, "2");
        saveAndGoBack(existing, form, edit.intent);
        assertEquals(existing.getString(R.string.msg_record_updated), ShadowToast.getTextOfLatestToast());
        // The edited quantity replaces entry 1 in place; the list keeps its order and length.
        assertTrue(Host.screen(form).contains("1. \nStapler\n2\n2. \nPens\n6\n"));

        submit(form);
        JSONArray items = stored(guid).getJSONArray("items");
        // The stored items come back with the sub-form values inline, in screen order: the edited
        // entry first, then the new one.
        assertEquals(2, items.length());
        assertEquals("Stapler", items.getJSONObject(0).getString("itemName"));
        assertEquals("2", items.getJSONObject(0).getString("qty"));
        assertEquals("Pens", items.getJSONObject(1).getString("itemName"));
        assertEquals("1.5", items.getJSONObject(1).getString("price"));
    }

    @Test
    public void cameraPhotoIsUploadedAndItsUrlLandsInTheImageField() throws Exception {
        NativeFormActivity form = open(null);
        photoDialog(form).findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // An 8 by 8 bitmap in the data extra is the thumbnail form of an ACTION_IMAGE_CAPTURE
        // result when no output URI is given.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String url = uploadedUrl(form);

        // The URL must point into the server's files route; the URL itself is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:1337/ws/files/"));
        HttpURLConnection file = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, file.getResponseCode());
        // Only four bytes are needed, because a PNG signature holds the letters PNG at offsets 1
        // to 3.
        byte[] head = file.getInputStream().readNBytes(4);
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void aCameraPhotoThatCannotBeSavedIsReported() throws Exception {
        NativeFormActivity form = open(null);
        photoDialog(form).findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        // the storage root is a plain file, so the photo's file can't be made in it
        File root = Environment.getExternalStorageDirectory();
        // Deletes the whole external storage tree, children before parents thanks to the reverse
        // order, since a directory can only be deleted once it is empty.
        try (Stream<Path> tree = Files.walk(root.toPath())) {
            tree.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // Puts a plain file where the storage root was; createNewFile returns true only if nothing
        // was there, which proves the tree was gone.
        assertTrue(root.createNewFile());
        // Counts toasts first, so exactly one new toast can be required.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Lets the save attempt and its error toast run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(form.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
        // No URL was set on the image view, so nothing was uploaded.
        assertEquals(null, ((ImageView) form.findViewById(110)).getContentDescription());
        // Removes the plain file so later tests find no leftover at the storage root.
        root.delete();
    }

    @Test
    public void permanentlyDeniedPermissionsOfferTheAppSettings() {
        NativeFormActivity form = open(null);
        withText(form, "Upload").performClick();
        // With the permissions not granted, the tap starts Dexter's permission activity, which is
        // launched here by hand.
        DexterActivity ask = Host.launch(Host.nextStarted(form, 5000));
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Answers every requested permission with -1, the value of
        // PackageManager.PERMISSION_DENIED.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, -1);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Waits up to five seconds for the alert titled Need Permissions, which appears only after
        // the denial is reported.
        Host.waitUntil("the permission dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Need Permissions".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for this app's package URI.
        assertEquals(Uri.parse("package:" + PKG), settings.intent.getData());
    }

    // --- the app's side

    private static SharedPreferences prefs() {
        // The app's preference file, opened in private mode (0) on the test application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_creator_pref", 0);
    }

    private static Intent formIntent(String guid) {
        Intent intent = new Intent().setClassName(PKG, NativeFormActivity.class.getName()).putExtra("form_id", "expenseForm1");
        // Without a guid the form opens empty for a new record; with one it loads that record.
        return guid == null ? intent : intent.putExtra("guid", guid);
    }

    /** Opens expenseForm1 (a new record, or the saved one) and waits until its last field, the sub-form, is built. */
    private static NativeFormActivity open(String guid) {
        NativeFormActivity form = Host.launch(formIntent(guid));
        // Polls for up to 20 seconds, because the form's fields are built only after the server
        // replies.
        Host.waitUntil("the form", 20000, () -> form.findViewById(111) != null);
        return form;
    }

    private static NativeSubFormActivity openSub(Intent intent) {
        NativeSubFormActivity sub = Host.launch(intent);
        // Id 203 is the last of the three sub-form fields that the tests type into.
        Host.waitUntil("the sub-form", 20000, () -> sub.findViewById(203) != null);
        return sub;
    }

    /** Submits and waits for the reply, after which the form locks behind its edit button. */
    private static void submit(Activity form) {
        withText(form, "Submit").performClick();
        // The edit button becoming visible marks the reply's arrival, since the form locks only
        // after the server answers.
        Host.waitUntil("the submit reply", 20000, () -> form.findViewById(R.id.fabEdit).getVisibility() == View.VISIBLE);
    }

    /** Saves the sub-form entry, goes back and hands its result to the parent, as the system would. */
    private static void saveAndGoBack(NativeSubFormActivity sub, NativeFormActivity form, Intent started) {
        submit(sub);
        // Back ends the sub-form and sets its result; the assertion checks that it did finish.
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
        // Robolectric does not route results between activities, so the sub-form's result code and
        // intent are handed to the parent together with the intent that started it.
        shadowOf(form).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permissions, taps the image field's button and returns the photo source dialog. */
    private static Dialog photoDialog(NativeFormActivity form) {
        // With all three permissions granted, the Upload tap goes straight to the photo source
        // dialog instead of a permission request.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        withText(form, "Upload").performClick();
        // Checking for take_photo makes sure the latest dialog is the photo source one and not an
        // earlier dialog.
        Host.waitUntil("the photo dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.take_photo) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String uploadedUrl(NativeFormActivity form) {
        ImageView image = form.findViewById(110);
        // The content description stays null until the upload reply, so it serves as the
        // completion signal.
        Host.waitUntil("the upload reply", 20000, () -> image.getContentDescription() != null);
        return image.getContentDescription().toString();
    }

    private static InputStream png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Encodes a small bitmap as PNG at quality 100, so the picked photo has real image bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views whose displayed text matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the wanted text in the message instead of a later exception; only the first
        // match is used.
        assertFalse("no visible view shows " + text, found.isEmpty());
        return found.get(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // --- the server's side (records are read back through its get route)

    private String post(String path, String body) throws Exception {
        // Every call goes to the same web service root under ws/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/ws/" + path).openConnection();
        c.setRequestMethod("POST");
        // Authorises as the logged-in user, so the records are the ones the app sees.
        c.setRequestProperty("Authorization", "bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        // The body is UTF-8 JSON; reading the input stream sends the request and throws on an
        // error status.
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private String insert(String formId, String fields) throws Exception {
        // Builds the insert body the way the form sends it: one data entry naming the form twice,
        // with the fields under objfield.
        String reply = post("records/insert", "{\"data\":[{\"objID\":\"" + formId + "\",\"formId\":\"" + formId
                + "\",\"objfield\":" + fields + "}]}");
        // The reply's guid is the new record's key.
        return new JSONObject(reply).getString("guid");
    }

    private JSONObject stored(String guid) throws Exception {
        // An empty JSON body is enough, because the guid is in the path.
        JSONObject reply = new JSONObject(post("records/get/" + guid, "{}"));
        // The status must be Success; the whole reply is the message, so a failed read shows why.
        assertEquals(reply.toString(), "Success", reply.getString("status"));
        return reply.getJSONObject("data");
    }
}
