/*
 * Exercises MenuActivity after a real login through the app's own screens. The static helpers
 * login, page and waitForUrl are shared with LoginActTest. page rebuilds the exact URL the app
 * loads from the stored token, and waitForUrl polls the WebView's last loaded URL because pages
 * arrive after the menu data. Drawer, bottom navigation, tabs and dialogs are driven through their
 * views and Robolectric shadows, with the main looper idled or advanced so posted work runs before
 * each check.
 */
package ai.qik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.parse.ParseReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import ai.qik.Host;
import ai.qik.adapters.TabsPagerAdapter;
import ai.qik.expensetracker.R;
import ai.qik.form.AppInfoFragment;
import ai.qik.form.NativeTabsFragment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void showLog() {
        // Passing -Dlauncher.log=true copies Log output to stdout for every test here.
        if (Boolean.getBoolean("launcher.log")) {
            ShadowLog.stream = System.out;
        }
    }

    @After
    public void tearDown() {
        // Parse state is reset after each test so the next login starts fresh.
        ParseReset.reset();
    }

    /**
     * Logs in through the app's own screens (MobileCheckAct, LoginAct and its login button) and
     * returns the MenuActivity the login opens; buildInfoId, when given, stands for an app whose
     * appinfo asset names that app_BuildInfo.
     */
    static MenuActivity login(String user, String password, String buildInfoId) throws Exception {
        MobileCheckAct check = Host.launch(new Intent().setClassName("ai.qik.expensetracker", MobileCheckAct.class.getName()));
        LoginAct login = Host.launch(Host.nextStarted(check, 5000));
        // The build-info id is swapped into LoginAct's private appInfo before the click, so the
        // login loads that app instead of the asset's.
        if (buildInfoId != null) {
            ((JSONObject) ReflectionHelpers.getField(login, "appInfo")).put("objectId", buildInfoId);
        }
        ((EditText) login.findViewById(R.id.edt1)).setText(user);
        ((EditText) login.findViewById(R.id.edt2)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // 20 s covers the login round trip.
        Intent menu = Host.nextStarted(login, 20000);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        return Host.launch(menu);
    }

    /** The web page URL the app builds for a page: app base + connectweb + segment/id/token/extra. */
    static String page(MenuActivity menu, String segment, String objectId) {
        // For admin on buildInfo01 this is the base, then connectweb/dashboard_app/dashPage001/,
        // the session token and the app address. The URL therefore changes with every session.
        return "http://127.0.0.1:1337/expensetracker/connectweb/" + segment + "/" + objectId + "/"
                + menu.prefs.getString("token", "") + "/http://127.0.0.1:1337/app/";
    }

    private static String shownUrl(MenuActivity menu) {
        WebView webView = menu.findViewById(R.id.frame_layout).findViewById(R.id.webView);
        // Null until the frame holds a fragment with a WebView, which keeps waitForUrl polling
        // instead of failing.
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    static void waitForUrl(MenuActivity menu, String url) {
        // Polls the last loaded URL for up to 10 s, since pages load after the menu data arrives.
        Host.waitUntil(url, 10000, () -> url.equals(shownUrl(menu)));
    }

    private static Fragment shown(MenuActivity menu) {
        // Idling first lets pending fragment transactions commit, so the frame shows the latest
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Lets the 600 ms double-click guard of navigate pass. */
    private static void pastClickGuard(MenuActivity menu) {
        // Compares against the activity's lastClickTime. waitUntil advances the looper clock, so
        // this ends after about 60 rounds.
        Host.waitUntil("the click guard", 3000, () -> SystemClock.elapsedRealtime() - menu.lastClickTime >= 600);
    }

    /** Runs the drawer's slide to its end; the host draws nothing, so the test scrolls it as a frame would. */
    private static void settle(DrawerLayout drawerLayout, boolean open) {
        Host.waitUntil(open ? "the drawer to open" : "the drawer to close", 3000, () -> {
            // computeScroll steps the drawer's scroller as a drawing frame would, so its open
            // state can change.
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(Gravity.START) == open;
        });
    }

    private static AlertDialog dialogSaying(MenuActivity menu, int message) {
        // The latest dialog must be showing and carry the expected message text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, such as the dismissal and the button's listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adminStartPageDrawerGroupChildAndExit() throws Exception {
        // A null id keeps the build info the appinfo asset names.
        MenuActivity menu = login("admin", "admin123", null);
        // buildInfo01 is a dashboard app: the admin's settings entry names dashPage001
        waitForUrl(menu, page(menu, "dashboard_app", "dashPage001"));

        ExpandableListView drawer = menu.findViewById(R.id.expandableListView);
        Host.waitUntil("the admin drawer menu", 10000, () -> drawer.getExpandableListAdapter() != null);
        // Admin has seven drawer groups; the user drawer has six.
        assertEquals(7, drawer.getExpandableListAdapter().getGroupCount());
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        // This image view opens the drawer, as settle confirms.
        menu.findViewById(R.id.imageView).performClick();
        settle(drawerLayout, true);

        // "Web pages" has children: a tap only expands it
        shadowOf(drawer).performItemClick(4);
        // Flat position 4 is the group "Web pages". Once it is expanded, positions 5 and 6 are its
        // two children.
        assertTrue(drawer.isGroupExpanded(4));
        Host.waitUntil("the children listed", 3000, () -> Host.screen(menu).contains(
                "Overview tabs\nWeb pages\nNew expense (web)\nExpense list (web)\n"));
        // Expanding alone leaves the loaded page unchanged.
        assertEquals(page(menu, "dashboard_app", "dashPage001"), shownUrl(menu));
        // its second child, "Expense list (web)", is a view page
        shadowOf(drawer).performItemClick(6);
        waitForUrl(menu, page(menu, "view_app", "expenseForm1"));
        // Picking a child also closes the drawer.
        settle(drawerLayout, false);
        // a group without children navigates itself
        shadowOf(drawer).performItemClick(0);
        // Position 0 is a childless group that navigates; its page is the start page again.
        waitForUrl(menu, page(menu, "dashboard_app", "dashPage001"));

        // Back with the drawer open only closes it
        menu.findViewById(R.id.imageView).performClick();
        settle(drawerLayout, true);
        // Cleared so that the null check below reflects only this back press.
        ShadowAlertDialog.reset();
        menu.onBackPressed();
        settle(drawerLayout, false);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // else it asks to exit: No stays, Yes finishes
        menu.onBackPressed();
        // Negative keeps the screen open; positive, in the next step, finishes it.
        press(dialogSaying(menu, R.string.msg_exit_popup), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        press(dialogSaying(menu, R.string.msg_exit_popup), DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bottomMenuIconsItemAndPopup() throws Exception {
        MenuActivity menu = login("admin", "admin123", null);
        waitForUrl(menu, page(menu, "dashboard_app", "dashPage001"));
        BottomNavigationView bottomNav = menu.findViewById(R.id.navigation);
        Host.waitUntil("the bottom menu", 10000, () -> bottomNav.getMenu().size() > 0);
        // seven items: the first four are tabs, the fifth slot opens the rest
        assertEquals(5, bottomNav.getMenu().size());
        // The first child of the bottom view holds one item view per slot, in menu order.
        ViewGroup items = (ViewGroup) bottomNav.getChildAt(0);
        TextView home = items.getChildAt(0).findViewById(R.id.notificationsBadge);
        // Each slot shows its icon as a glyph in the badge text, drawn with a set typeface.
        assertEquals("\uf015", home.getText().toString());
        assertNotNull(home.getTypeface());
        // Slot 4 is the fifth slot, the one that opens the rest.
        TextView more = items.getChildAt(4).findViewById(R.id.notificationsBadge);
        assertEquals("\uf0c9", more.getText().toString());

        // Slot 3 opens a form page in place; slot 1 starts the native report screen with its
        // report id.
        items.getChildAt(3).performClick();
        waitForUrl(menu, page(menu, "form_app", "expenseForm1"));
        items.getChildAt(1).performClick();
        Intent report = Host.nextStarted(menu, 3000);
        assertEquals(NativeReportsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("rptList0001", report.getStringExtra("reportID"));

        // the Tabs item opens tabsMenu001: one tab per w_menu item, whatever its pageType
        items.getChildAt(2).performClick();
        // Both the fragment and its TabLayout must be ready before the five tabs are counted.
        Host.waitUntil("five tabs", 10000, () -> shown(menu) instanceof NativeTabsFragment
                && menu.findViewById(R.id.tabs) != null && ((TabLayout) menu.findViewById(R.id.tabs)).getTabCount() == 5);
        TabLayout tabs = menu.findViewById(R.id.tabs);
        // Tabs 3 and 4 come from w_menu items of other page types, yet they still get tabs.
        assertEquals("More", tabs.getTabAt(3).getText().toString());
        assertEquals("About", tabs.getTabAt(4).getText().toString());

        // Seven items minus the four shown leaves three entries in the popup.
        more.performClick();
        Menu popup = menu.popupMenu.getMenu();
        assertEquals(3, popup.size());
        assertEquals("Expense details", popup.getItem(0).getTitle().toString());
        assertEquals("Logout", popup.getItem(2).getTitle().toString());
        ((MenuBuilder) popup).performItemAction(popup.getItem(1), 0);
        // Popup item 1 replaces the frame's fragment with AppInfoFragment.
        assertTrue(shown(menu) instanceof AppInfoFragment);
        String screen = Host.screen(menu);
        // The app screen lists the app name and its package.
        assertTrue(screen, screen.contains("Expense Tracker\nai.qik.expensetracker"));
    }

    @Test
    public void userOnTabsAppGetsRoleTabs() throws Exception {
        // buildInfo02 starts on native tabs; the user's settings entry names tabsMenu002
        MenuActivity menu = login("user1", "user123", "buildInfo02");
        // Waits for the tabs fragment and its pager adapter before reading the tabs.
        Host.waitUntil("the tabs", 10000, () -> shown(menu) instanceof NativeTabsFragment
                && ((ViewPager) menu.findViewById(R.id.viewpager)).getAdapter() != null);
        TabLayout tabs = menu.findViewById(R.id.tabs);
        Host.waitUntil("three tabs", 3000, () -> tabs.getTabCount() == 3);
        assertEquals("New expense", tabs.getTabAt(0).getText().toString());
        assertEquals("Kanban", tabs.getTabAt(1).getText().toString());
        assertEquals("Payments", tabs.getTabAt(2).getText().toString());
        // The first tab shows the form page for expenseForm1.
        waitForUrl(menu, page(menu, "form_app", "expenseForm1"));
    }

    @Test
    public void fileChoosersAnswerTheirPageAndThePhoneIdWaitsForItsGrant() throws Exception {
        MenuActivity menu = login("admin", "admin123", null);
        waitForUrl(menu, page(menu, "dashboard_app", "dashPage001"));
        // Camera and storage permissions are not granted here, so onShowFileChooser returns false,
        // meaning the app does not take over the callback.
        WebView webView = menu.findViewById(R.id.frame_layout).findViewById(R.id.webView);
        // without camera and storage permissions the page's chooser is not claimed
        assertFalse(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> { }, null));

        // a cancelled chooser answers the older single-upload callback when only that one is set
        Uri[] answered = {Uri.EMPTY};
        // Uri.EMPTY acts as a marker, so a null afterwards proves the callback was answered with
        // null.
        menu.uploadMessage = value -> answered[0] = value;
        // Request code 100 is the file chooser's; a cancel with no data answers null.
        menu.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertNull(answered[0]);
        // The callback is cleared once answered, so it cannot be answered twice.
        assertNull(menu.uploadMessage);

        // the phone identifier is read once READ_PHONE_STATE is granted, not when it is asked for
        TelephonyManager phone = (TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE);
        // The expected identifier is placed on the shadow phone service first.
        shadowOf(phone).setDeviceId("356938035643809");
        // Simulates Yes on the permission dialog. A null dialog works because the positive path
        // does not use it.
        new PermissionDialogListener(menu).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // The permission request goes out with code 200.
        assertEquals(200, asked.requestCode);
        // Granted in the shadow before the result is delivered, so a permission check made while
        // reading the id also passes.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        menu.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The id lands in preferences under IMEINO only after the grant result.
        assertEquals("356938035643809", menu.prefs.getString("IMEINO", ""));
    }

    @Test
    public void everyTabGetsAPageOfItsOwnWhateverItsEntry() throws Exception {
        // MobileCheckAct serves only as a fragment host with the config stored; the login start it
        // records is drained and ignored.
        MobileCheckAct check = Host.launch(new Intent().setClassName("ai.qik.expensetracker", MobileCheckAct.class.getName()));
        Host.nextStarted(check, 5000);
        // Four entries: a normal page, a logout without objectId, a chat page, and a form without
        // objectId.
        JSONArray pages = new JSONArray()
                .put(new JSONObject().put("title", "Dashboard").put("pageType", "dashboard").put("objectId", "dashPage001"))
                .put(new JSONObject().put("title", "Logout").put("pageType", "logout_mob"))
                .put(new JSONObject().put("title", "Chat").put("pageType", "chat_mob").put("objectId", "chat0001"))
                .put(new JSONObject().put("title", "No id").put("pageType", "form"));
        TabsPagerAdapter adapter = new TabsPagerAdapter(check.getSupportFragmentManager(), check, pages);
        Set<Fragment> seen = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment tab = adapter.getItem(i);
            assertNotNull("page " + i, tab);
            // HashSet.add returns false for an instance already seen, so each getItem call must
            // return a new fragment.
            assertTrue("page " + i + " is new", seen.add(tab));
        }
    }

    @Test
    public void logoutAsksThenReturnsToLogin() throws Exception {
        MenuActivity menu = login("user1", "user123", null);
        waitForUrl(menu, page(menu, "dashboard_app", "dashPage002"));
        ExpandableListView drawer = menu.findViewById(R.id.expandableListView);
        Host.waitUntil("the user drawer menu", 10000, () -> drawer.getExpandableListAdapter() != null);

        // navigate ignores clicks within 600 ms of the last one, so each drawer tap waits past
        // that guard.
        pastClickGuard(menu);
        // Flat position 5 is the last of the user's six groups, the logout entry.
        shadowOf(drawer).performItemClick(5);
        press(dialogSaying(menu, R.string.msg_logout), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        // Pressing No leaves the user logged in.
        assertTrue(menu.prefs.getBoolean("isUserLogedIn", false));

        pastClickGuard(menu);
        shadowOf(drawer).performItemClick(5);
        press(dialogSaying(menu, R.string.msg_logout), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK removes the menu from the task, so Back cannot return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default here is true, so false proves the flag was written.
        assertFalse(menu.prefs.getBoolean("isUserLogedIn", true));
        assertEquals(menu.getString(R.string.msg_logged_out), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }
}
