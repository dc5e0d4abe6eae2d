/*
 * Drives the report screens under Robolectric against the same server: a list report of record
 * cards and a detail report with charts, a summary table and edit and delete buttons. Each test
 * logs in with loginToMenu, reaches the menu through the launch check screen, and opens a report
 * through MenuActivity.navigate, so the intent is the one the menu itself builds. Records are
 * inserted and checked over the server's records routes with the session token. Every inserted
 * guid is kept in created so tearDown can delete it. Counts and chart values are accepted when
 * they match either a server read taken before the screen loaded or one taken after.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ai.qik.Host;
import ai.qik.adapters.RecordRecyclerAdapter;
import ai.qik.expensetracker.R;
import ai.qik.form.NativeReportsFragment;

@RunWith(RobolectricTestRunner.class)
public class NativeReportsActivityTest {

    /**
     * Base of every web service route; serverChart and serverTable strip it so they can reuse
     * post.
     */
    private static final String WS = "http://127.0.0.1:1337/ws/";
    private static final String PKG = "ai.qik.expensetracker";
    /**
     * Guids inserted by this test, deleted in tearDown so records do not pile up across runs.
     */
    private final List<String> created = new ArrayList<>();
    private String token;
    private SharedPreferences prefs;

    @After
    public void tearDown() throws Exception {
        // Deletes with the token from loginToMenu; an empty body still makes post send a POST.
        for (String guid : created) {
            post("records/delete/" + guid, "", token);
        }
        // Runs after the deletes, so the next test starts from a fresh Parse login.
        ParseReset.reset();
    }

    /** Logs in as LoginAct does (session token, logged-in flag and role in prefs); MobileCheckAct copies the config and opens the menu. */
    private MenuActivity loginToMenu() throws Exception {
        // Session token of this login, used both by the app through prefs and by post.
        token = ParseUser.logIn("admin", "admin123").getSessionToken();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_creator_pref", 0);
        prefs.edit().putString("token", token).putBoolean("isUserLogedIn", true).putString("role", "admin").apply();
        // The phone state and storage permissions are granted before the launch check screen runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MobileCheckAct check = Host.launch(new Intent().setClassName(PKG, MobileCheckAct.class.getName()));
        // The launch check screen's next started activity is the menu, launched here by hand.
        return Host.launch(Host.nextStarted(check, 5000));
    }

    /** The menu item the seed's menus hold for a report; navigate must open NativeReportsActivity with its reportID. */
    private Intent reportIntent(MenuActivity menu, String reportId) throws Exception {
        // A report_mob page type with the report's objectId is what navigate turns into a report
        // intent.
        menu.navigate(new JSONObject().put("title", "Expenses").put("pageType", "report_mob").put("objectId", reportId));
        Intent intent = Host.nextStarted(menu, 5000);
        assertEquals(NativeReportsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reportId, intent.getStringExtra("reportID"));
        return intent;
    }

    /**
     * A null body makes a GET; any other body, even an empty one, makes a JSON POST.
     */
    private static String post(String path, String body, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(WS + path).openConnection();
        c.setRequestMethod(body == null ? "GET" : "POST");
        // The bearer may be empty: the chart and table routes are read below without the session
        // token.
        c.setRequestProperty("Authorization", "bearer " + bearer);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the input stream sends the request; the stream is closed to free the connection.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores a record of my own through the insert route, as a submitted form does. */
    private String insert(String title) throws Exception {
        // The fields match what the card and detail layouts show, so the screen text can be
        // searched for them.
        JSONObject fields = new JSONObject().put("title", title).put("amount", "7.25").put("currency", "USD")
                .put("category", "Food").put("paymentMode", "Card").put("date", "2024-06-01").put("notes", "mine");
        JSONObject item = new JSONObject().put("formId", "expenseForm1").put("objID", "expenseForm1").put("objfield", fields);
        String reply = post("records/insert", new JSONObject().put("data", new JSONArray().put(item)).toString(), token);
        // The insert reply's guid is read as a number and turned into the string form that the
        // adapter data and intents use.
        String guid = String.valueOf(new JSONObject(reply).getInt("guid"));
        created.add(guid);
        return guid;
    }

    private boolean stored(String guid) throws Exception {
        // A get on a deleted record answers with another status, so this serves as an existence
        // check.
        return new JSONObject(post("records/get/" + guid, "", token)).getString("status").equals("Success");
    }

    private static int storedCount() throws Exception {
        // The table route's count is the number of stored expenseForm1 records, read by GET
        // without the session token.
        return new JSONObject(post("table/expenseForm1?groupBy=category&sum=amount", null, "")).getInt("count");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, int index) {
        List<View> found = new ArrayList<>();
        collect(view, type, found);
        return found.size() > index ? (T) found.get(index) : null;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // A matching group is added before its children, so views are listed parent first, then
        // children in child order.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static RecordRecyclerAdapter adapterOf(NativeReportsActivity report) {
        RecyclerView list = find(report.getWindow().getDecorView(), RecyclerView.class, 0);
        // Null until the list exists, then the adapter the fragment set on it.
        return list == null ? null : (RecordRecyclerAdapter) list.getAdapter();
    }

    private static RecordRecyclerAdapter loadedList(NativeReportsActivity report) {
        Host.waitUntil("the record cards", 20000, () -> adapterOf(report) != null);
        return adapterOf(report);
    }

    private static int indexOf(RecordRecyclerAdapter adapter, String guid) throws Exception {
        // Linear search over the adapter's JSON data by guid; -1 when absent, which the delete
        // tests assert.
        for (int i = 0; i < adapter.getData().length(); i++) {
            if (adapter.getData().getJSONObject(i).getString("guid").equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    private static View card(NativeReportsActivity report, int position) {
        RecyclerView list = find(report.getWindow().getDecorView(), RecyclerView.class, 0);
        // A RecyclerView binds only the rows it lays out, so the list is scrolled to the position
        // and polled until its holder exists.
        list.scrollToPosition(position);
        Host.waitUntil("card " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int dp(int value) {
        // Converts dp to pixels with the app's display metrics, the same way the layout sizes are
        // expected to be computed.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static String chartText(ChartData<?> data) {
        // Renders a chart as its data set label, its x labels and each y value, the same shape
        // serverChart builds.
        StringBuilder out = new StringBuilder(data.getDataSet().getLabel() + " " + data.getXVals());
        for (Entry entry : data.getDataSet().getYVals()) {
            out.append(' ').append(entry.getVal());
        }
        return out.toString();
    }

    private static String serverChart(String url) throws Exception {
        // Strips WS because post adds it again, so the URL must start with WS.
        JSONObject reply = new JSONObject(post(url.substring(WS.length()), null, ""));
        List<String> labels = new ArrayList<>();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < reply.getJSONArray("values").length(); i++) {
            // The server's key names lables and bottomLable are read as they are spelled.
            labels.add(reply.getJSONArray("lables").getString(i));
            // Values go through float because chart entries hold floats, so 120 prints as 120.0 on
            // both sides.
            values.append(' ').append((float) reply.getJSONArray("values").getDouble(i));
        }
        // For two categories Food and Travel summing to 7.25 and 120.0 this gives the bottom
        // label, then [Food, Travel] 7.25 120.0.
        return reply.getString("bottomLable") + " " + labels + values;
    }

    private static String serverTable(String url) throws Exception {
        JSONObject t = new JSONObject(post(url.substring(WS.length()), null, ""));
        JSONObject top = t.getJSONObject("top");
        JSONObject first = t.getJSONArray("rows").getJSONObject(0);
        // Joins the count, total and average labels and values, the top entry and the first row,
        // one per line with a trailing newline, matching the table's screen text.
        return String.join("\n", t.getString("countLabel"), t.getString("count"), t.getString("totalLabel"), t.getString("total"),
                t.getString("averageLabel"), t.getString("average"), top.getString("label"), top.getString("name"),
                first.getString("name"), first.getString("total")) + "\n";
    }

    /** Opens my record the way NativeFormFragment does (single-record route, guid kept in prefs), then the detail report. */
    private NativeReportsActivity openDetail(MenuActivity menu, String guid) throws Exception {
        // The record must exist before the detail report can show it.
        assertTrue(stored(guid));
        // The detail report reads the record's guid from prefs, where NativeFormFragment leaves
        // it.
        prefs.edit().putString("guid", guid).apply();
        NativeReportsActivity detail = Host.launch(reportIntent(menu, "rptDetail01"));
        // Ready once a second floating action button exists; index 0 is edit and index 1 is
        // delete.
        Host.waitUntil("the detail report", 20000, () -> find(detail.getWindow().getDecorView(), FloatingActionButton.class, 1) != null);
        return detail;
    }

    private static void answer(int button) {
        // Checks that the latest alert is the delete confirmation before pressing a button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this record?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs the click's queued work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listReportShowsOneCardPerRecordAsTheSpecSays() throws Exception {
        MenuActivity menu = loginToMenu();
        // nanoTime keeps the title distinct from records left by other runs.
        String title = "Card " + System.nanoTime();
        String guid = insert(title);
        int before = storedCount();
        NativeReportsActivity report = Host.launch(reportIntent(menu, "rptList0001"));
        RecordRecyclerAdapter adapter = loadedList(report);
        int after = storedCount();
        int shown = adapter.getItemCount();
        // The card count must fall between the two server counts read around the load.
        assertTrue(shown + " cards for " + before + ".." + after + " records", shown >= Math.min(before, after) && shown <= Math.max(before, after));

        View card = card(report, indexOf(adapter, guid));
        assertTrue(Host.screen(report), Host.screen(report).contains(title + "\n7.25\nFood\nCard\n2024-06-01\n"));

        // baseCompInfo (LabelValue) and the RecyclerView spec (Margins) reach their builders.
        View base = report.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rlBaseComp);
        // Background set from baseCompInfo on the base component.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) base.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, base.getLayoutParams().height);
        RecyclerView list = find(base, RecyclerView.class, 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getLayoutParams().height);
        // The card spec: margins, background, and its row's image size, gravity and weights.
        LinearLayout cardLayout = find(card, LinearLayout.class, 0);
        ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
        assertEquals(dp(8), cardParams.leftMargin);
        assertEquals(dp(4), cardParams.topMargin);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) cardLayout.getBackground()).getColor());
        View image = find(card, de.hdodenhof.circleimageview.CircleImageView.class, 0);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        assertEquals(dp(40), imageParams.width);
        assertEquals(dp(8), imageParams.rightMargin);
        // 16 is the value of Gravity.CENTER_VERTICAL.
        assertEquals(16, imageParams.gravity);
        TextView titleView = find(card, TextView.class, 0);
        assertEquals(title, titleView.getText().toString());
        assertEquals(1f, ((LinearLayout.LayoutParams) titleView.getLayoutParams()).weight, 0f);
        // Masking with 7 keeps the horizontal gravity bits, and 5 is Gravity.RIGHT, so the second
        // text is right-aligned.
        assertEquals(5, find(card, TextView.class, 1).getGravity() & 7);

        // Loading shows until the last of the three chained replies: after the filter reply
        // the display config request runs, and the shimmer still shows.
        NativeReportsFragment fragment = (NativeReportsFragment) report.getSupportFragmentManager().getFragments().get(0);
        ShimmerFrameLayout shimmer = fragment.getView().findViewById(R.id.shimmer_view_container);
        // Already off, because loadedList has waited for the records reply.
        assertFalse(shimmer.isShimmerStarted());
        // Feeds the filter reply in by hand, which restarts the chain of requests.
        fragment.onResult(ParseQuery.getQuery("a_Filter").get("rptList0001"), "GetFilter");
        assertTrue(shimmer.isShimmerStarted());
        // The shimmer stops only once the last reply of the chain arrives.
        Host.waitUntil("the records reply", 20000, () -> !shimmer.isShimmerStarted());
    }

    @Test
    public void detailReportDrawsServerChartsAndTableAndEditOpensTheForm() throws Exception {
        MenuActivity menu = loginToMenu();
        String guid = insert("Detail " + System.nanoTime());
        NativeReportsActivity detail = openDetail(menu, guid);
        View root = detail.getWindow().getDecorView();
        BarChart bar = find(root, BarChart.class, 0);
        PieChart pie = find(root, PieChart.class, 0);
        TableLayout table = find(root, TableLayout.class, 0);
        String barBefore = serverChart(WS + "chart/expenseForm1?groupBy=category&sum=amount");
        String pieBefore = serverChart(WS + "chart/expenseForm1?groupBy=paymentMode&sum=amount");
        String tableBefore = serverTable(WS + "table/expenseForm1?groupBy=category&sum=amount");
        // Five table rows and both chart data sets mean that all replies have been drawn.
        Host.waitUntil("the charts and the table", 20000, () -> bar.getData() != null && pie.getData() != null && table.getChildCount() == 5);
        String barAfter = serverChart(WS + "chart/expenseForm1?groupBy=category&sum=amount");
        String pieAfter = serverChart(WS + "chart/expenseForm1?groupBy=paymentMode&sum=amount");
        String tableAfter = serverTable(WS + "table/expenseForm1?groupBy=category&sum=amount");

        String shownBar = chartText(bar.getData());
        String shownPie = chartText(pie.getData());
        assertTrue(shownBar, shownBar.equals(barBefore) || shownBar.equals(barAfter));
        assertTrue(shownPie, shownPie.equals(pieBefore) || shownPie.equals(pieAfter));
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains(tableBefore) || screen.contains(tableAfter));
        // The record's fields in layout order.
        assertTrue(screen, screen.contains("\n7.25\nUSD\nFood\nCard\n2024-06-01\nmine\n"));

        // The chart specs (ChartEntry, ListItem) and the buttons' spec (ReportRow) reach the builders.
        assertEquals(dp(200), bar.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pie.getLayoutParams().width);
        assertEquals(dp(200), pie.getLayoutParams().height);
        FloatingActionButton edit = find(root, FloatingActionButton.class, 0);
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(dp(56), editParams.width);
        assertEquals(dp(16), editParams.rightMargin);
        assertEquals(dp(88), editParams.bottomMargin);
        assertEquals(RelativeLayout.TRUE, editParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // The edit button opens the form for this very record.
        edit.performClick();
        Intent form = Host.nextStarted(detail, 5000);
        assertEquals(NativeFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("expenseForm1", form.getStringExtra("form_id"));
        assertEquals(guid, form.getStringExtra("guid"));
    }

    @Test
    public void tapOpensTheRecordAndAnUpdateReloadsTheList() throws Exception {
        MenuActivity menu = loginToMenu();
        String guid = insert("Before " + System.nanoTime());
        // Built with a controller so the test can pause and resume the list.
        ActivityController<NativeReportsActivity> list = Robolectric.buildActivity(NativeReportsActivity.class,
                reportIntent(menu, "rptList0001")).setup();
        RecordRecyclerAdapter adapter = loadedList(list.get());

        card(list.get(), indexOf(adapter, guid)).performClick();
        Intent form = Host.nextStarted(list.get(), 5000);
        assertEquals(NativeFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("expenseForm1", form.getStringExtra("form_id"));
        assertEquals(guid, form.getStringExtra("guid"));

        // What the form does on a successful update: the record changes and isRecordUpdated is set.
        list.pause();
        String title = "After " + System.nanoTime();
        JSONObject item = new JSONObject().put("objfield", new JSONObject().put("title", title).put("amount", "1"));
        // Updates through the server's update route, as a successful form submit would.
        post("records/update/" + guid, new JSONObject().put("data", new JSONArray().put(item)).toString(), token);
        // Sets the flag the list checks when it resumes.
        prefs.edit().putString("isRecordUpdated", "true").apply();
        list.resume();
        // A different adapter object means the list reloaded instead of keeping its old data.
        Host.waitUntil("the list to reload", 20000, () -> adapterOf(list.get()) != null && adapterOf(list.get()) != adapter);
        card(list.get(), indexOf(adapterOf(list.get()), guid));
        assertTrue(Host.screen(list.get()).contains(title + "\n1\n"));
        // After reloading, the list writes the flag back as false.
        assertEquals("false", prefs.getString("isRecordUpdated", ""));
    }

    @Test
    public void longPressAsksAndYesDeletesTheRecord() throws Exception {
        MenuActivity menu = loginToMenu();
        String title = "Delete me " + System.nanoTime();
        String guid = insert(title);
        NativeReportsActivity report = Host.launch(reportIntent(menu, "rptList0001"));
        RecordRecyclerAdapter adapter = loadedList(report);
        int count = adapter.getItemCount();

        card(report, indexOf(adapter, guid)).performLongClick();
        // No keeps both the row and the stored record.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(count, adapter.getItemCount());
        assertTrue(stored(guid));

        card(report, indexOf(adapter, guid)).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes removes the row from the same adapter, without a reload.
        Host.waitUntil("the row to go", 20000, () -> adapter.getItemCount() == count - 1);
        assertEquals(-1, indexOf(adapter, guid));
        Host.waitUntil("the card to go", 5000, () -> !Host.screen(report).contains(title));
        assertEquals("Record deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(stored(guid));
    }

    @Test
    public void detailDeleteFinishesAndTheListReloads() throws Exception {
        MenuActivity menu = loginToMenu();
        String guid = insert("Detail delete " + System.nanoTime());
        ActivityController<NativeReportsActivity> list = Robolectric.buildActivity(NativeReportsActivity.class,
                reportIntent(menu, "rptList0001")).setup();
        assertTrue(indexOf(loadedList(list.get()), guid) >= 0);
        // Paused so the detail report is in front.
        list.pause();

        NativeReportsActivity detail = openDetail(menu, guid);
        // Index 1 is the delete button.
        find(detail.getWindow().getDecorView(), FloatingActionButton.class, 1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Host.waitUntil("the detail report to finish", 20000, detail::isFinishing);
        assertEquals("Record deleted", ShadowToast.getTextOfLatestToast());
        // The detail report leaves isRecordDelete set to true for the list to find.
        assertEquals("true", prefs.getString("isRecordDelete", ""));
        assertFalse(stored(guid));

        RecordRecyclerAdapter old = adapterOf(list.get());
        list.resume();
        Host.waitUntil("the list to reload", 20000, () -> adapterOf(list.get()) != null && adapterOf(list.get()) != old);
        assertEquals(-1, indexOf(adapterOf(list.get()), guid));
        // After reloading, the list clears the flag; the default of x shows the key must hold an
        // empty string.
        assertEquals("", prefs.getString("isRecordDelete", "x"));
    }

    @Test
    public void deleteWithAClosedSessionLogsOut() throws Exception {
        MenuActivity menu = loginToMenu();
        String guid = insert("Kept " + System.nanoTime());
        NativeReportsActivity report = Host.launch(reportIntent(menu, "rptList0001"));
        RecordRecyclerAdapter adapter = loadedList(report);
        NativeReportsActivity detail = openDetail(menu, guid);
        // A token the server refuses, set after both screens have loaded, so only the deletes meet
        // it.
        prefs.edit().putString("token", "expired").apply();

        card(report, indexOf(adapter, guid)).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent login = Host.nextStarted(report, 20000);
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertEquals("Session expired, please login again", ShadowToast.getTextOfLatestToast());
        // The row stays in the adapter because the delete was refused.
        assertTrue(indexOf(adapter, guid) >= 0);

        // Sets the logged-in flag again, since the first logout cleared it, so the second check
        // also starts from a logged-in state.
        prefs.edit().putBoolean("isUserLogedIn", true).apply();
        find(detail.getWindow().getDecorView(), FloatingActionButton.class, 1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        login = Host.nextStarted(detail, 20000);
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertFalse(prefs.getBoolean("isUserLogedIn", true));
        // No delete flag is left behind, so the list has nothing to reload for.
        assertEquals("", prefs.getString("isRecordDelete", ""));
        // The record survived both refused deletes.
        assertTrue(stored(guid));
    }
}
