/*
 * Supplies the pages of a tabbed pager from a JSON array of page descriptions. The constructor
 * reads the stored app info from private preferences and derives a host segment once. getItem then
 * maps each entry's pageType to a number and builds a fragment for it. Most types get a web
 * fragment whose URL joins the app's base URL, a connection path, a per-type segment, the
 * objectId, the stored token and that host. One type gets native tabs, one gets an app info
 * fragment, and the rest get an empty fragment. Titles come from each entry's title, and activity
 * results are relayed to formFragment.
 */
package ai.qik.adapters;

import ai.qik.expensetracker.R;
import ai.qik.form.AppInfoFragment;
import ai.qik.form.NativeFormFragment;
import ai.qik.form.NativeTabsFragment;
import ai.qik.form.WebFragment;
import ai.qik.callback.WebComponent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabsPagerAdapter extends FragmentPagerAdapter implements WebComponent {


    /**
     * Used for string resources, toasts and the preferences lookup.
     */
    public Context context;

    /**
     * Each entry is a JSON object: getItem reads pageType and objectId, and getPageTitle reads
     * title. Its length sets the page count.
     */
    private JSONArray pages;

    public SharedPreferences sharedPrefs;

    /**
     * Parsed from the wAppInfo preference; getItem reads appname from it for every web URL.
     */
    JSONObject appInfo = null;

    /**
     * Host segment appended last to each web URL; it keeps its empty start value if the
     * constructor fails before deriving it.
     */
    String appHost = "";

    /**
     * Overwritten by every getItem call, so it holds the fragment built by the latest call.
     */
    Fragment currentFragment = null;

    /**
     * Target for relayed activity results; onActivityResult does nothing while it is null.
     */
    NativeFormFragment formFragment = null;


    /**
     * If any step fails, the adapter is still constructed, but appInfo stays null and appHost
     * stays "". Every later web page then fails in getItem() and returns an empty fragment.
     */
    public TabsPagerAdapter(FragmentManager fm, Context context, JSONArray pages) {
        super(fm);
        try {
            this.context = context;

            this.pages = pages;

            // The token that getItem and withoutToken read later comes from these same
            // preferences.
            sharedPrefs = context.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
            // A missing wAppInfo yields an empty string, which the JSONObject constructor rejects
            // with an exception, so the catch below runs.
            appInfo = new JSONObject(sharedPrefs.getString("wAppInfo", ""));
            appHost =  appInfo.getString("baseurl").split(".qik.ai/")[0].replace("https://", "");


        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getCount() {
        // An empty array gives a pager with no pages.
        return this.pages.length();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and entries without a title give an empty title instead of an
        // exception.
        try {
            JSONObject page = this.pages.getJSONObject(position);
            return page.getString("title");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Relays an activity result to formFragment when it is set; an exception thrown by the
     * fragment is turned into an error toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (formFragment != null) {
                formFragment.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception ex) {
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any exception, including a missing "pageType" or "objectId" or a null appInfo, makes this
     * return an empty fragment.
     */
    @Override
    public Fragment getItem(int index) {
        try {
            JSONObject pageObject = this.pages.getJSONObject(index);

            String pageType = pageObject.getString("pageType");
            // Stays -1 when pageType matches no case below, which sends control to the default
            // branch of the second switch.
            int intPageType = -1;

            // kboard maps to 4 and kanban to 5; each still reaches its own kboard_app or
            // kanban_app segment in the second switch.
            switch (pageType) {
                case "dashboard":
                    intPageType = 0;
                    break;

                case "expense":
                    intPageType = 1;
                    break;

                case "report":
                    intPageType = 2;
                    break;

                case "edit":
                    intPageType = 3;
                    break;

                case "kanban":
                    intPageType = 5;
                    break;

                case "kboard":
                    intPageType = 4;
                    break;

                case "view":
                    intPageType = 6;
                    break;

                case "form":
                    intPageType = 7;
                    break;

                case "payment":
                    intPageType = 8;
                    break;

                case "bottomnav_mob":
                    intPageType = 9;
                    break;

                case "tabnav_mob":
                    intPageType = 10;
                    break;

                case "notification_mob":
                    intPageType = 11;
                    break;

                case "register":
                    intPageType = 12;
                    break;

                case "logout_mob":
                    intPageType = 13;
                    break;
                case "about_us_mob":
                    intPageType = 14;
                    break;



            }

            // Each web branch reads appname, objectId and the token at call time, so a token
            // changed in preferences after construction appears in pages built later.
            switch (intPageType) {
                case 0:

                    // Example: with objectId abc and token t1 the tail reads dashboard_app/abc/t1/
                    // followed by appHost; an absent token leaves an empty segment, giving
                    // dashboard_app/abc// followed by appHost.
                    String dashboardURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "dashboard_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(dashboardURL) );

                    Bundle bundle1 = new Bundle();
                    // The URL is passed to the web fragment as its urlValue argument.
                    currentFragment = WebFragment.newInstance();
                    bundle1.putString("urlValue", dashboardURL);
                    currentFragment.setArguments(bundle1);

                    break;

                case 1:

                    String expenseBaseURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "appexpense/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(expenseBaseURL) );

                    Bundle bundle2 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle2.putString("urlValue", expenseBaseURL);
                    currentFragment.setArguments(bundle2);
                    break;
                case 2:

                    String reportBaseURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "report_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(reportBaseURL) );

                    Bundle bundle3 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle3.putString("urlValue", reportBaseURL);
                    currentFragment.setArguments(bundle3);
                    break;
                case 3:

                    String editBaseURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "edit_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(editBaseURL) );

                    Bundle bundle4 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle4.putString("urlValue", editBaseURL);
                    currentFragment.setArguments(bundle4);
                    break;
                case 4:


                    String kboardURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "kboard_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;
                    
                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(kboardURL) );

                    Bundle bundle5 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle5.putString("urlValue", kboardURL);
                    currentFragment.setArguments(bundle5);
                    break;

                case 5:


                    String kanbanURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "kanban_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(kanbanURL) );

                    Bundle bundle6 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle6.putString("urlValue", kanbanURL);
                    currentFragment.setArguments(bundle6);
                    break;

                case 6:

                    String viewURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "view_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;
                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(viewURL) );

                    Bundle bundle7 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle7.putString("urlValue", viewURL);
                    currentFragment.setArguments(bundle7);
                    break;

                case 7:

                    String formURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "form_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(formURL) );

                    Bundle bundle8 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle8.putString("urlValue", formURL);
                    currentFragment.setArguments(bundle8);
                    break;


                case 8:

                    // This branch uses the aappayment/ segment rather than a name ending in _app.
                    String paymentURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "aappayment/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(paymentURL) );

                    Bundle bundle9 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle9.putString("urlValue", paymentURL);
                    currentFragment.setArguments(bundle9);
                    break;

                case 9:

                    // Bottom navigation pages load the same dashboard_app path as dashboard pages,
                    // keyed by their own objectId.
                    String bottomNavURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "dashboard_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(bottomNavURL) );

                    Bundle bundle10 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle10.putString("urlValue", bottomNavURL);
                    currentFragment.setArguments(bundle10);
                    break;

                case 10:

                    // Tab navigation stays native: only the objectId goes to the tabs fragment,
                    // under the key id, with no URL, token or host.
                    Bundle bundle11 = new Bundle();
                    currentFragment = NativeTabsFragment.newInstance();
                    bundle11.putString("id", pageObject.getString("objectId"));
                    currentFragment.setArguments(bundle11);
                    break;

                case 11:

                    // Notification pages also reuse the dashboard_app path.
                    String notificationURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "dashboard_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(notificationURL) );

                    Bundle bundle12 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle12.putString("urlValue", notificationURL);
                    currentFragment.setArguments(bundle12);
                    break;

                case 12:

                    String registerURL = context.getString(R.string.appNameBaseURL, appInfo.getString("appname")) + context.getString(R.string.ws_connectweb) + "register_app/" + pageObject.getString("objectId") + "/" + sharedPrefs.getString("token", "") + "/" + appHost;

                    Log.d("ViewPagerAdapter*==", "getItem url= *==" + withoutToken(registerURL) );

                    Bundle bundle13 = new Bundle();
                    currentFragment = WebFragment.newInstance();
                    bundle13.putString("urlValue", registerURL);
                    currentFragment.setArguments(bundle13);
                    break;

                case 13:
                    // The pager needs a new fragment for every page: this one stays empty.
                    Toast toast = Toast.makeText(context, "Action type not allow - " + pageType, Toast.LENGTH_LONG);
                    toast.show();
                    currentFragment = new Fragment();
                    break;

                case 14:
                    // The about page takes no arguments and does not touch appInfo, so it is still
                    // built when the constructor failed.
                    currentFragment = AppInfoFragment.newInstance();
                    break;

                default:

                    // Reached for any value outside cases 0 to 14, which in practice means
                    // intPageType stayed -1; the toast names the unmatched pageType.
                    Toast toast1 = Toast.makeText(context, "Action type not implemented - " + pageType, Toast.LENGTH_LONG);
                    toast1.show();
                    currentFragment = new Fragment();
                    break;

            }

            // Every branch assigns a new fragment to currentFragment, so each call returns a fresh
            // instance.
            return currentFragment;


        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            // An empty page, as the pager cannot take null.
            return new Fragment();
        }
    }

    // Masks the session token so it never reaches the log
    private String withoutToken(String url) {
        // The empty check matters: replacing an empty target would insert *** between every
        // character of the URL.
        String token = sharedPrefs.getString("token", "");
        return token.isEmpty() ? url : url.replace(token, "***");
    }
}
