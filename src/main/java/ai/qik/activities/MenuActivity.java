/*
 * Runs the app's main screen: it fetches two menu definitions as "w_menu" objects through
 * RequestHandler, one for the bottom navigation bar and one chosen by user role for the side
 * drawer, and builds the bar and drawer from their "menuItems" arrays. Every bottom slot, overflow
 * popup entry, drawer group and drawer child ends in navigate, which turns an item's "pageType"
 * and "objectId" into a web address loaded in a WebFragment, a native fragment, another activity
 * or a dialog. Navigation state is shared across these paths: currentFragment, the reused bundle
 * and the lastClickTime debounce stamp, which the static listener classes read and write through
 * their MenuActivity reference. Both menu loads share one progress dialog that the result handlers
 * dismiss. The activity also delivers file chooser results to WebView upload callbacks, reacts to
 * a permission request and stores the device identifier in preferences.
 */
package ai.qik.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import ai.qik.AppActivity;
import ai.qik.adapters.JsonExpandableAdapter;
import ai.qik.api.RequestHandler;
import ai.qik.api.ResultCallback;
import ai.qik.callback.AppHelper;
import ai.qik.callback.BottomNavHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.form.AppInfoFragment;
import ai.qik.form.NativeTabsFragment;
import ai.qik.form.WebFragment;
import ai.qik.model.SerializableResponse;
import ai.qik.net.Marker;
import ai.qik.net.ParseCache;

/**
 * The two callback interfaces it implements are served by the two onResult overloads: the Object
 * form receives the Parse menu objects tagged "LNM" and "BNM", and the String form receives JSON
 * text tagged "menus" or one of the chart and table types.
 */
public class MenuActivity extends AppActivity implements ai.qik.net.ResultCallback, Marker, WebComponent, ResultCallback {


    /**
     * The drawer listener classes also close this drawer directly, which is why it is
     * package-visible rather than private.
     */
    DrawerLayout drawerLayout;
    /**
     * Rebuilt on every showDrawerMenu call; the drawer click listeners read their items from its
     * groups, so it must be set before any drawer item can be clicked.
     */
    JsonExpandableAdapter drawerAdapter;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last accepted click; navigate and
     * the drawer listeners all compare against this one stamp with a 600 ms window.
     */
    public long lastClickTime = 0;
    /**
     * One Bundle reused as the arguments of every fragment navigate creates; it is cleared before
     * each reuse.
     */
    Bundle bundle;
    /**
     * Declared as AlertDialog but holds the ProgressDialog made in onCreate; loadBottomMenu and
     * loadDrawerMenu show it and the onResult handlers dismiss it.
     */
    AlertDialog progressDialog;
    /**
     * Icon font loaded in onCreate and applied to the bottom bar badge views so their
     * single-character text renders as glyphs.
     */
    Typeface iconTypeface;

    //file chooser...
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending WebView multi-file chooser callback; onActivityResult and onFileChosen deliver a
     * value to it once and then set it to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Used only by the older upload path in onFileChosen as the result when the chooser returns no
     * intent.
     */
    private Uri pendingUri = null;

    /**
     * The fragment that navigate commits into R.id.frame_layout; it starts as homeFragment so web
     * page types can reuse it.
     */
    Fragment currentFragment = null;
    /**
     * The first WebFragment, created in onCreate and used as the initial currentFragment.
     */
    WebFragment homeFragment = null;
    /**
     * Checked before every network load and before each web navigation; when it reports no network
     * a toast is shown instead.
     */
    AppHelper networkChecker;
    /**
     * Overflow menu for the fifth bottom slot; it is created only when the bottom menu has at
     * least five items.
     */
    PopupMenu popupMenu;
    /**
     * Parsed from the "wAppInfo" preference in onCreate; navigate reads its "appname" and
     * loadDrawerMenu reads its "settings".
     */
    JSONObject appInfo = null;
    /**
     * Appended as the last path segment of every web address navigate builds; at its initial empty
     * value the address ends with a slash.
     */
    String extraParam = "";
    /**
     * Drawer item array from the "LNM" result; showDrawerMenu hands it to a new adapter.
     */
    private JSONArray menuItems = null;
    int selectedIndex = 0;
    public String pendingAction = "";
    private BottomNavigationView bottomNav;
    private TextView appNameView;
    private ImageView navIcon;
    private TextView titleView;
    int softLocalVersion;
    int softUpdateVersion;
    /**
     * Expandable list inside the drawer; its group and child listeners are attached at the end of
     * onCreate.
     */
    private ExpandableListView drawerList;


    /**
     * Dispatches one menu item by its "pageType". Most web types build the address base (formatted
     * with appInfo's "appname") plus ws_connectweb plus a type path, then objectId, the stored
     * token and extraParam, each separated by "/". Native types create a fragment, start an
     * activity or open a dialog. Every case that breaks out of the switch ends in the same
     * transaction that puts currentFragment into the frame; only the debounced early returns skip
     * it.
     */
    public void navigate(JSONObject menuObject) {
        try {

            String url;
            // A missing "pageType" or "objectId" key throws JSONException, which the outer catch
            // logs, so no page changes.
            String type = menuObject.getString("pageType");
            switch (type) {

                case "dashboard":
                    if (networkChecker.isNetworkAvailable()) {
                        // Example: with objectId "a1", token "t9" and extraParam empty, the path
                        // after ws_connectweb is "dashboard_app/a1/t9/".
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "dashboard_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        // currentFragment is homeFragment from onCreate unless navigate replaced
                        // it, so this check fails only if it became null some other way.
                        if (currentFragment != null) {
                            // An existing WebFragment is reused and only its page changes; a
                            // different fragment type is swapped for a new WebFragment that loads
                            // the address from its "urlValue" argument.
                            if (!(currentFragment instanceof WebFragment)) {
                                // Clearing first keeps keys left by an earlier page, such as the
                                // "id" of a tab page, out of the new fragment's arguments.
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        // Without network currentFragment is left as it was, so the transaction
                        // below commits the current fragment again.
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "form":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow as "dashboard"; only the "form_app/" path segment differs.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "form_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "register":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "register_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "register_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "edit":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "edit_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "edit_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "view":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "view_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "view_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "report":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "report_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "report_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "expense":
                    if (networkChecker.isNetworkAvailable()) {
                        // The path segment here is "appexpense/", with no "_app" suffix.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "appexpense/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "payment":
                    if (networkChecker.isNetworkAvailable()) {
                        // The path segment here is "aappayment/", as written.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "aappayment/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "kboard":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "kboard_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "kboard_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                case "kanban":
                    if (networkChecker.isNetworkAvailable()) {
                        // Same flow with the "kanban_app/" path segment.
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "kanban_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Opens native tabs instead of a web page; the fragment always gets replaced,
                // whatever type was current, and receives the item's objectId under "id".
                case "tabnav_mob":
                    // Preventing multiple clicks, using threshold of 600 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        // Returning here skips the fragment transaction, so a fast second tap
                        // changes nothing. lastClickTime is the same field the drawer listeners
                        // stamp.
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (networkChecker.isNetworkAvailable()) {
                        currentFragment = NativeTabsFragment.newInstance();
                        bundle.clear();
                        bundle.putString("id", menuObject.getString("objectId"));
                        currentFragment.setArguments(bundle);
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }

                    break;
                // Debounced like the tab case, then loads the same "dashboard_app/" address as the
                // "dashboard" type.
                case "bottomnav_mob":
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (networkChecker.isNetworkAvailable()) {
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "dashboard_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }

                    break;
                // Only opens the logout confirmation; currentFragment is untouched, so the
                // transaction below commits it again.
                case "logout_mob":
                    // Preventing multiple clicks, using threshold of 600 ms
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    confirmLogout();

                    break;
                // Debounced, then loads a "dashboard_app/" address built from this item's
                // objectId.
                case "notification_mob":
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (networkChecker.isNetworkAvailable()) {
                        url = getString(R.string.appNameBaseURL, appInfo.getString("appname")) + getString(R.string.ws_connectweb) + "dashboard_app/" + menuObject.getString("objectId") + "/" + prefs.getString("token", "") + "/" + extraParam;
                        if (currentFragment != null) {
                            if (!(currentFragment instanceof WebFragment)) {
                                bundle.clear();
                                currentFragment = WebFragment.newInstance();
                                bundle.putString("urlValue", url);
                                currentFragment.setArguments(bundle);
                            } else {
                                ((WebFragment) currentFragment).loadWebUrl(url);
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                    }

                    break;
                case "report_mob":
                    // Starts NativeReportsActivity with the item's objectId as "reportID"; this
                    // case has no debounce and no network check.
                    Intent reportIntent = new Intent(MenuActivity.this, NativeReportsActivity.class);
                    reportIntent.putExtra("reportID", menuObject.getString("objectId"));
                    startActivity(reportIntent);
                    break;
                case "about_us_mob":
                    // AppInfoFragment is given no arguments; the bundle is cleared even so.
                    bundle.clear();
                    currentFragment = AppInfoFragment.newInstance();
                    break;
                default:
                    // Unknown page types only show a toast naming the type; the current fragment
                    // is still committed.
                    Toast.makeText(context, "Action type not implemented - " + type, Toast.LENGTH_LONG).show();

                    break;
            }
            // commit schedules the replace rather than running it at once; a commit after the
            // activity state is saved throws IllegalStateException, which is logged here.
            if (currentFragment != null) {
                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, currentFragment);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    Log.e("MenuActivity*==", "Error For : MenuActivity onNavigationItemSelected()=" + e);
                }
            }

        } catch (Exception e) {
            // Catches JSON errors from reading the menu item or appInfo, so a malformed item is
            // logged and nothing else happens.
            Log.e("MenuActivity*==", "Catch e", e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 200) {

            // Stops at the first denied entry so at most one dialog appears. Example: results
            // [GRANTED, DENIED] stop at index 1 and show one dialog for permissions[1].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The rationale flag is true after a plain denial, so a dialog offers to ask
                    // again; when it is false the system will not prompt again, so the user is
                    // sent to the app settings screen instead.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        showConfirmDialog("You need to allow access to both the permissions", new PermissionDialogListener(this));
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MenuActivity.this);
                        builder.setMessage(getString(R.string.msg_allow_permissions));
                        // Not cancelable, so the only way out of this dialog is the Allow button
                        // that opens settings.
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.lbl_allow), new SettingsDialogListener(this));
                        builder.show();
                    }
                    break;
                }
            }
            // PermissionDialogListener's READ_PHONE_STATE is read once it is granted.
            savePhoneIdentifier();
        }
    }

    /**
     * Checks the start-side drawer and closes the left one; closing is skipped when the drawer is
     * already shut.
     */
    public void closeDrawer() {
        // Drawer functionality
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    /**
     * Does nothing unless the loaded drawer menu has at least one item, so an empty or missing
     * menu keeps the drawer locked and the nav icon as it was.
     */
    public void showDrawerMenu() {
        try {
            if (menuItems != null && menuItems.length() > 0) {
                drawerLayout.setVisibility(View.VISIBLE);
                // Releases the LOCK_MODE_LOCKED_CLOSED set in onCreate so the drawer can be opened
                // by swipe or by the icon.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                navIcon.setVisibility(View.VISIBLE);

                // If navIcon has no drawable, getIntrinsicWidth throws and the catch shows the
                // error toast before the adapter is set.
                Drawable icon = navIcon.getDrawable();
                int intrinsicWidth = icon.getIntrinsicWidth();

                // Indents the icon by half its own width; a drawable 48 px wide gets 24 px of left
                // padding.
                navIcon.setPadding(intrinsicWidth / 2, 0, 0, 0);
                navIcon.setOnClickListener(new MenuDrawerOpenListener(this));

                // A new adapter is built on each call. GroupClickListener and ChildClickListener
                // read items back from this adapter's groups, not from menuItems.
                drawerAdapter = new JsonExpandableAdapter(this, menuItems);
                drawerList.setAdapter(drawerAdapter);
            }
        } catch (Exception e) {

            // Any failure here leaves the drawer without a new adapter and shows the generic error
            // toast.
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(String response, String type) {
        // Dismissed before checking the type, so any String result closes the shared progress
        // dialog, even one for a type this method ignores.
        progressDialog.dismiss();
        if (type.equalsIgnoreCase("menus")) {
            try {
                Log.d("O/P menus LNM= ", response);
                // A null status makes equals throw, which the catch turns into the generic error
                // toast.
                SerializableResponse result = gson.fromJson(response, SerializableResponse.class);
                if (result.status.equals("Success")) {
                    onMenusLoaded(response);
                } else if (result.status.equals("Error")) {
                    // The session is treated as expired only when the message equals the
                    // session_closed string exactly; any other error message gets the generic
                    // toast.
                    if (result.message.equals(getResources().getString(R.string.session_closed))) {
                        Toast.makeText(this, getString(R.string.msg_session_expi), Toast.LENGTH_LONG).show();
                        logout();
                    } else {
                        Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();

            }
        } else if (type.equalsIgnoreCase("getPiechart") || type.equalsIgnoreCase("getBarchart") || type.equalsIgnoreCase("getTable")) {
            // Chart and table results go to the superclass handler; every other type is ignored
            // after the dialog is dismissed.
            super.onResult(response, type);
        }
    }

    public void onMenusLoaded(String jsonResponse) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Passing null for uriResult means the chooser callback receives null when the
                // returned intent carries no data string.
                onFileChosen(requestCode, resultCode, data, null);
            } else if (resultCode == RESULT_CANCELED) {
                // The WebView chooser callback must receive a value, null on cancel, before
                // another file input can open a chooser. It is cleared so a later result is not
                // delivered to it twice. Older WebViews set only the single-upload callback.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (currentFragment == null) {
                return;
            }
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 102 && data != null) {
            if (currentFragment == null) {
                return;
            }
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            if (currentFragment == null) {
                return;
            }
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivers a chooser result to whichever WebView upload callback the platform level uses. On
     * Lollipop and later it fills filePathCallback with at most one Uri; on KitKat and earlier it
     * fills uploadMessage. API level 20 matches neither branch, so nothing is delivered there.
     */
    public void onFileChosen(int requestCode, int resultCode, Intent intent, Uri[] uriResult) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results that are not for the chooser, or that arrive with no pending callback, are
            // handed to the superclass instead.
            if (requestCode != 100 || filePathCallback == null) {
                intent.getDataString();
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            // Only getDataString is read, so one file at most is passed on. Example: a returned
            // intent whose data string parses to Uri u yields the array [u].
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        uriResult = new Uri[]{Uri.parse(dataString)};
                    }
                } else
                    Toast.makeText(this, "Error in Selecting file!", Toast.LENGTH_LONG).show();
            }
            // Called for cancel-like results as well, with null or the original uriResult, so the
            // WebView is never left waiting.
            filePathCallback.onReceiveValue(uriResult);
            // Cleared so a later result cannot be delivered to the same callback a second time.
            filePathCallback = null;
        } else if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)) {
            if (requestCode == 100 && uploadMessage != null) {
                if (requestCode == 100) {
                    if (uploadMessage == null) {
                        return;
                    }
                    Uri result = null;
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // Uses pendingUri when no intent comes back; a failure while reading
                            // the intent becomes a toast and a null result.
                            result = intent == null ? pendingUri : intent.getData();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error in Selecting file", Toast.LENGTH_LONG).show();
                            result = null;
                        }
                    }
                    // The single-upload callback gets the Uri or null and is then cleared, just as
                    // the newer path clears its callback.
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else {
                // Requests that are not for the chooser, or with no pending single-upload
                // callback, go to the superclass.
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * super.onBackPressed is never called, so Back never finishes the activity directly; only the
     * exit dialog's Yes button does.
     */
    @Override
    public void onBackPressed() {
        // Drawer functionality
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            confirmExit();
        }
    }

    /**
     * Must run after setContentView; before that every lookup returns null and the next field
     * access in onCreate throws.
     */
    private void bindViews() {
        bottomNav = findViewById(R.id.navigation);
        drawerLayout = findViewById(R.id.drawer_layout);
        navIcon = findViewById(R.id.imageView);
        appNameView = findViewById(R.id.app_name);
        drawerList = findViewById(R.id.expandableListView);
        titleView = findViewById(R.id.tvTitle);
    }

    /**
     * One listener serves both buttons and branches on the button id; the dialog is not
     * cancelable, so the user has to answer.
     */
    private void confirmExit() {

        ExitDialogListener dialogListener = new ExitDialogListener(MenuActivity.this);
        new AlertDialog.Builder(MenuActivity.this)
                .setMessage(getString(R.string.msg_exit_popup))
                .setPositiveButton("Yes", dialogListener)
                .setCancelable(false)
                .setNegativeButton("No", dialogListener)
                .show();
    }

    /**
     * Same pattern as the exit dialog, but Yes calls the activity's logout.
     */
    private void confirmLogout() {
        ai.qik.activities.LogoutDialogListener dialogListener = new ai.qik.activities.LogoutDialogListener(MenuActivity.this);
        new AlertDialog.Builder(MenuActivity.this)
                .setMessage(getString(R.string.msg_logout))
                .setPositiveButton("Yes", dialogListener)
                .setCancelable(false)
                .setNegativeButton("No", dialogListener)
                .show();
    }

    /**
     * Cancel has no listener, so it only closes the dialog; the builder uses the inherited context
     * field rather than this.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.setNegativeButton("Cancel", null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            return super.onKeyDown(keyCode, msg);
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Requests the bottom menu; its result arrives in the "BNM" branch of onResult(Object,
     * String), which fills the bar and dismisses the dialog.
     */
    private void loadBottomMenu() {
        try {
            if (networkChecker.isNetworkAvailable()) {
                // Shown before the request; on the success path only the result handler dismisses
                // it.
                progressDialog.show();
                RequestHandler handler = new RequestHandler();
                handler.listener = this;
                // A fixed object id, so every user and role receives the same bottom menu record.
                String id = "wOuTXwJlrx";
                Log.d("I/p URL BNM objectId*==", id);
                // The third argument is the tag that onResult(Object, String) matches to pick its
                // "BNM" branch.
                handler.fetchObject("w_menu", id, "BNM");
            } else {
                // Without network the dialog is never shown and the bar stays empty.
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A failure while starting the request dismisses the dialog and shows the generic
            // error toast.
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Order matters here. bindViews must follow setContentView. bundle, networkChecker
     * and progressDialog must exist before loadBottomMenu and loadDrawerMenu, and appInfo must be
     * parsed before loadDrawerMenu reads its "settings". Any exception skips everything after it,
     * including the drawer click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Layout must be set first; bindViews and everything after it depend on the views it
            // provides.
            setContentView(R.layout.menu_acitivity);
            bindViews();


            titleView.setVisibility(View.VISIBLE);

            bundle = new Bundle();
            networkChecker = new AppHelper(getApplicationContext());

            // Non-cancelable, so it blocks input until one of the menu results or error paths
            // dismisses it.
            progressDialog = new ProgressDialog(MenuActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
            // Font resource used later for the bottom bar glyph text.
            iconTypeface = ResourcesCompat.getFont(this, R.font.fa_solid_900);

            homeFragment = WebFragment.newInstance();
            // Starting with a WebFragment lets the first web navigation reuse it through
            // loadWebUrl instead of creating a new fragment.
            currentFragment = homeFragment;

            // Keeps bottom items from shifting sideways when one is selected.
            bottomNav.setItemHorizontalTranslationEnabled(false);


            appNameView.setText("Expense Tracker");
            // The drawer stays locked closed until showDrawerMenu unlocks it, which happens only
            // after a non-empty drawer menu has loaded.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // A missing or malformed "wAppInfo" preference throws here, so neither menu loads and
            // the drawer listeners are never attached.
            appInfo = new JSONObject(prefs.getString("wAppInfo", ""));


            bottomNav.setVisibility(View.VISIBLE);
            // Shows the shared progress dialog; loadDrawerMenu below shows the same dialog again,
            // and whichever result comes first dismisses it.
            loadBottomMenu();
            Log.d("DEFAULT_SCREEN_TYPE *==", prefs.getString("defaultScreenType", ""));

            String objectId = prefs.getString("appBuildInfoObjId", "");
            // Reads the build info record from the Parse local datastore rather than the network,
            // with its "wAppInfo" pointer included in the result; AppInfoCallback receives it when
            // the background fetch completes.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("app_BuildInfo");
            query.include("wAppInfo");
            query.fromLocalDatastore();
            query.getInBackground(objectId, new AppInfoCallback(this));
            // Both versions default to 0 when the preferences are unset.
            softLocalVersion = prefs.getInt("softlocal", 0);
            softUpdateVersion = prefs.getInt("softupdate", 0);

            loadDrawerMenu();

            if (softLocalVersion < softUpdateVersion) {

            } else if (softLocalVersion == softUpdateVersion) {

            }
            // Stores the device identifier only if READ_PHONE_STATE is already granted; nothing
            // here asks for it.
            savePhoneIdentifier();

            // Attached last, after the menu requests are started, so a failure earlier in onCreate
            // leaves drawer clicks unhandled.
            drawerList.setOnGroupClickListener(new ai.qik.activities.GroupClickListener(this));
            drawerList.setOnChildClickListener(new ai.qik.activities.ChildClickListener(this));
        } catch (Exception e) {
            Log.e("MenuActivity*==", "Error For : MenuActivity onCreate()*==" + e);

            Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Finds the drawer menu id for the user's stored "role" in appInfo's "settings" array and
     * requests that "w_menu" object tagged "LNM".
     */
    private void loadDrawerMenu() {
        try {
            if (networkChecker.isNetworkAvailable()) {
                progressDialog.show();
                RequestHandler handler = new RequestHandler();
                handler.listener = this;
                // A missing "settings" key throws, and the catch dismisses the dialog and shows
                // the error toast.
                JSONArray settings = appInfo.getJSONArray("settings");
                String id = "";
                if (settings != null && settings.length() > 0) {
                    // Takes the first matching role. Example: settings
                    // [{role:"admin",menuId:"m1"},{role:"user",menuId:"m2"}] with stored role
                    // "user" gives id "m2".
                    for (int i = 0; i < settings.length(); i++) {
                        JSONObject setting = settings.getJSONObject(i);
                        if (setting.getString("role").equals(prefs.getString("role", ""))) {
                            id = setting.getString("menuId");
                            break;
                        }
                    }
                }
                // With no matching role no request is made and the dialog is dismissed at once, so
                // the drawer stays locked.
                if (!id.isEmpty()) {
                    Log.d("I/p URL LNM menuId *==", id);
                    handler.fetchObject("w_menu", id, "LNM");
                } else {
                    progressDialog.dismiss();
                }
            } else {
                // Without network the dialog is never shown and the drawer stays locked.
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object result, String type) {
        if (type.equalsIgnoreCase("LNM")) {
            try {
                // A result of any other type makes this cast throw, which the catch below reports
                // with a short toast.
                ParseObject obj = (ParseObject) result;
                Log.d("MenuActivity*==", "LNM *==" + ParseCache.getConverter().toJson(obj));
                if (obj != null) {
                    // Stored in the field so showDrawerMenu and its adapter can read it; an empty
                    // array leaves the drawer locked, because showDrawerMenu needs at least one
                    // item.
                    menuItems = obj.getJSONArray("menuItems");
                    showDrawerMenu();
                } else {
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("MenuActivity*==", e.getMessage(), e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("BNM")) {
            try {
                ParseObject obj = (ParseObject) result;
                Log.d("MenuActivity*==", "O/P BNM response= *==" + ParseCache.getConverter().toJson(obj));
                if (obj != null) {
                    // Same field name as the drawer menu, read from the bottom menu object.
                    JSONArray bnMenuItems = obj.getJSONArray("menuItems");
                    Menu bnMenu = bottomNav.getMenu();

                    Log.d("bnMenuItems *===", bnMenuItems + "");
                    // BottomNavigationView accepts at most five menu items, so items past index 4
                    // are only reachable through the overflow popup built below.
                    for (int i = 0; i < bnMenuItems.length(); i++) {
                        JSONObject bnMenuItem = bnMenuItems.getJSONObject(i);

                        if (i >= 5) {
                            break;
                        }
                        // Titles are left empty; each slot shows a glyph badge added below, and
                        // its listener navigates to the item bound here.
                        bnMenu.add("").setOnMenuItemClickListener(new MenuItemOpenListener(this, bnMenuItem));
                    }

                    //Disable Shift Mode of Bottom Navigation View
                    BottomNavHelper.disableShiftMode(bottomNav);
                    // Second pass decorates the slots the first pass created; it must come after
                    // the items were added so menuView has child views at those indices.
                    for (int i = 0; i < bnMenuItems.length(); i++) {
                        if (i >= 5) {
                            break;
                        } else {
                            JSONObject bnMenuItem = bnMenuItems.getJSONObject(i);
                            // Relies on the bar's first child being its menu view and that view's
                            // children being the item views in menu order.
                            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
                            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);

                            // Inflated without attaching so it can be added to the item view
                            // itself, placing the glyph on that slot.
                            View circularView = LayoutInflater.from(this).inflate(R.layout.item_bnm, menuView, false);
                            TextView tv = circularView.findViewById(R.id.notificationsBadge);
                            tv.setTypeface(iconTypeface);

                            String iconStr = bnMenuItem.getString("icon");
                            // The "icon" value is read as a hexadecimal code point and turned into
                            // a String. Example: "41" parses to 65, which gives one character; a
                            // value that is not hex throws and the catch shows the error toast.
                            String faCodeText = new String(Character.toChars(Integer.parseInt(iconStr, 16)));
                            tv.setText(faCodeText);
                            itemView.addView(circularView);
                            // Example: with 7 items, slots 0 to 4 are built and the popup lists
                            // items 4, 5 and 6; with exactly 5 items the popup holds only item 4.
                            // With fewer than five items no popup exists.
                            if (i == 4) {
                                // the fifth slot becomes a popup with the remaining items
                                tv.setText(new String(Character.toChars(Integer.parseInt("f0c9", 16))));
                                popupMenu = new PopupMenu(this, tv);
                                Menu menu = popupMenu.getMenu();

                                // Starts at index 4, so the fifth item appears both as its slot's
                                // own listener target and as the first popup entry.
                                for (int k = 4; k < bnMenuItems.length(); k++) {
                                    JSONObject popupItem = bnMenuItems.getJSONObject(k);

                                    menu.add(popupItem.getString("title"))
                                            .setOnMenuItemClickListener(new MenuItemOpenAltListener(this, popupItem));
                                }
                                // Only the glyph text view opens the popup; taps elsewhere on the
                                // slot still reach the MenuItemOpenListener set in the first pass.
                                tv.setOnClickListener(new MenuButtonListener(this));
                            }
                        }
                    }
                } else {
                    // A null result leaves the bar empty and shows a short error toast.
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("MenuActivity*==", e.getMessage(), e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns silently when READ_PHONE_STATE is not granted; this method never requests it. The
     * value goes to "IMEINO" in app_creator_pref, the same file prefs reads, and commit writes it
     * synchronously.
     */
    final void savePhoneIdentifier() {
        try {
            // The manager is looked up before the permission check, so that check does not guard
            // this lookup.
            TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);


            int hasReadPermission = ContextCompat.checkSelfPermission(MenuActivity.this, Manifest.permission.READ_PHONE_STATE);

            // Without the permission the stored "IMEINO" value is left unchanged.
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE).edit();

            // getDeviceId needs READ_PHONE_STATE, which the check above ensures; the value
            // returned is written as is.
            editor.putString("IMEINO", manager.getDeviceId());
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a SecurityException from the telephony call, shows the generic
            // error toast.
            Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Listener for the overflow popup entries; returning true consumes the click, so nothing else
     * handles it.
     */
    public static class MenuItemOpenAltListener implements MenuItem.OnMenuItemClickListener {

        private final MenuActivity menuActivity;
        JSONObject bnMenuItem;

        public MenuItemOpenAltListener(MenuActivity menuActivity, JSONObject bnMenuItem) {

            this.menuActivity = menuActivity;
            this.bnMenuItem = bnMenuItem;// json item
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            menuActivity.navigate(bnMenuItem);
            return true;
        }
    }

    /**
     * Listener for the bottom bar slots; returning false lets the click continue to the navigation
     * view's own handling, so the slot is also selected.
     */
    public static class MenuItemOpenListener implements MenuItem.OnMenuItemClickListener {

        private final MenuActivity menuActivity;
        JSONObject bnMenuItem;

        public MenuItemOpenListener(MenuActivity menuActivity, JSONObject bnMenuItem) {

            this.menuActivity = menuActivity;
            this.bnMenuItem = bnMenuItem;// json item
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            menuActivity.navigate(bnMenuItem);
            return false;
        }
    }

    /**
     * Handles both buttons of the exit dialog by button id.
     */
    private static class ExitDialogListener implements AlertDialog.OnClickListener {

        private final MenuActivity menuActivity;

        public ExitDialogListener(MenuActivity menuActivity) {

            this.menuActivity = menuActivity;

        }

        @Override
        public void onClick(DialogInterface dialog, int id) {

            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:

                    // Finishing the activity is the only exit path, since onBackPressed never
                    // calls super.
                    menuActivity.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the overflow popup from the fifth slot's glyph.
     */
    public static class MenuButtonListener implements View.OnClickListener {

        private final MenuActivity menuActivity;

        public MenuButtonListener(MenuActivity menuActivity) {
            this.menuActivity = menuActivity;

        }

        @Override
        public void onClick(View v) {
            // popupMenu is assigned in the "BNM" branch just before this listener is attached, so
            // it is set whenever this runs.
            menuActivity.popupMenu.show();
        }
    }

    /**
     * OK button of the rationale dialog; it asks again for the two permissions.
     */
    private static class PermissionDialogListener implements DialogInterface.OnClickListener {

        private final MenuActivity menuActivity;

        public PermissionDialogListener(MenuActivity menuActivity) {
            this.menuActivity = menuActivity;
        }

        public void onClick(DialogInterface dialog, int which) {
            String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
            // Reuses request code 200, so the answer comes back into onRequestPermissionsResult
            // and may show another dialog.
            ActivityCompat.requestPermissions(menuActivity, PERMISSIONS, 200);
        }
    }

    /**
     * Opens this app's system details page, where a permanently denied permission can be granted
     * by hand.
     */
    private static class SettingsDialogListener implements DialogInterface.OnClickListener {

        private final MenuActivity menuActivity;

        public SettingsDialogListener(MenuActivity menuActivity) {
            this.menuActivity = menuActivity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // The dialog is cancelled before leaving, so it is gone when the user returns.
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", menuActivity.getPackageName(), null);
            intent.setData(uri);
            // On Android P and later the settings screen opens in its own task and is kept out of
            // the back stack and the recents list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            menuActivity.startActivity(intent);
        }
    }

    /**
     * Yes calls the activity's logout; No only dismisses the dialog.
     */
    private static class LogoutDialogListener implements DialogInterface.OnClickListener {

        private final MenuActivity menuActivity;


        public LogoutDialogListener(MenuActivity menuActivity) {

            this.menuActivity = menuActivity;

        }

        @Override
        public void onClick(DialogInterface dialog, int id) {

            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:

                    menuActivity.logout();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles taps on top-level drawer rows. Rows with a non-empty "pageType" navigate and close
     * the drawer; the rest return false so the list expands or collapses them to show their
     * children.
     */
    public static class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        private final MenuActivity menuActivity;

        public GroupClickListener(MenuActivity menuActivity) {

            this.menuActivity = menuActivity;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Preventing multiple clicks, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - menuActivity.lastClickTime < 600) {
                // A debounced tap returns false, so the list still toggles the group even though
                // no navigation happens.
                return false;
            }
            menuActivity.lastClickTime = SystemClock.elapsedRealtime();
            try {
                // Reads from the adapter rather than the field, so the item always matches the
                // rows on screen.
                JSONArray menuItems = menuActivity.drawerAdapter.groups;
                JSONObject item = menuItems.getJSONObject(groupPosition);

                Log.d("onGroupClick*==", "groupPosition= " + groupPosition + ", item =" + item);


                // A missing "pageType" key throws and is caught below, ending with the same false
                // return.
                if (!item.getString("pageType").isEmpty()) {
                    //we have a nav item
                    menuActivity.navigate(item);
                    // Items flagged "isParent" close the end-side drawer; every other item closes
                    // the left drawer.
                    if (item.has("isParent") && item.getBoolean("isParent")) {
                        menuActivity.drawerLayout.closeDrawer(Gravity.END);
                    } else {
                        menuActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                    }

                    // Returning false after navigating still lets the list expand or collapse the
                    // group.
                    return false;
                } else {
                    return false; //we are interested only in handling click of nav item
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Handles taps on drawer sub-items by reading the group's child array and navigating to the
     * child at childPosition.
     */
    public static class ChildClickListener implements ExpandableListView.OnChildClickListener {
        private final MenuActivity menuActivity;

        public ChildClickListener(MenuActivity menuActivity) {
            this.menuActivity = menuActivity;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Preventing multiple clicks, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - menuActivity.lastClickTime < 600) {
                return false;
            }
            // Stamped before navigate runs, so navigate's own 600 ms check sees this same click
            // time.
            menuActivity.lastClickTime = SystemClock.elapsedRealtime();

            try {
                JSONArray menuItems = menuActivity.drawerAdapter.groups;
                JSONObject item = menuItems.getJSONObject(groupPosition);

                Log.d("onChildClick*==", "groupPosition= " + groupPosition + ", childPosition" + childPosition + ", item =" + item);

                // The key is "subniteItems" as written; a group without it throws and the catch
                // only prints the stack trace.
                JSONArray subnavITems = item.getJSONArray("subniteItems");
                JSONObject subItem = subnavITems.getJSONObject(childPosition);

                if (subItem != null) {
                    menuActivity.navigate(subItem);
                    // Always closes the left drawer after navigating, unlike group clicks, which
                    // can close the end side.
                    menuActivity.drawerLayout.closeDrawer(Gravity.LEFT);
                    return false;
                } else {
                    return false; //we are interested only in handling click of nav item
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
