/*
 * Runs when the Parse fetch of the app record completes and picks the first screen to show in the
 * menu activity's main frame. It reads the nested app-info object, stores the URL prefix part in
 * the shared extraParam field, and then branches on the screen type saved in preferences.
 * Web-backed screen types reuse the activity's current fragment and give it a built page URL,
 * while tab and about screens get new fragment instances. Whatever fragment is current afterwards
 * is swapped into the frame layout. Every failure path ends in an error toast and leaves the
 * current screen as it is.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import ai.qik.form.AppInfoFragment;
import ai.qik.form.NativeTabsFragment;

import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;

class AppInfoCallback implements GetCallback<ParseObject> {

    /**
     * Host activity whose prefs, bundle, appInfo, extraParam and currentFragment fields this
     * callback reads and changes, so it must be set up before the fetch result arrives.
     */
    final MenuActivity activity;

    AppInfoCallback(MenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Parse calls this with either the fetched object and a null exception, or an exception, so
     * the first test decides between building the screen and reporting an error.
     */
    @Override
    public void done(ParseObject po, ParseException e) {
        try {
            if (e == null) {
                // If the record has no wAppInfo pointer this is null, and the next line throws;
                // the outer catch turns that into the generic error toast.
                ParseObject wAppInfo = po.getParseObject("wAppInfo");
                // keep only the subdomain part of the app's base URL
                activity.extraParam = wAppInfo.getString("baseurl").split(".qik.ai/")[0].replace("https://", "");

                // Stays empty unless a settings entry matches the stored role, and each branch
                // checks it before touching the fragment arguments.
                String pageId = "";
                // An unset preference gives the empty string, which matches no case and reaches
                // the default branch. Even then, a non-null current fragment is still committed
                // below.
                switch (activity.prefs.getString("defaultScreenType", "")) {
                    case "form":
                        // Every screen type reads the same settings array. Only the path segment
                        // of the built URL, or the fragment created, differs between branches.
                        JSONArray forms = wAppInfo.getJSONArray("settings");
                        // The null check covers a record with no settings key. With an empty
                        // array, pageId stays empty and no arguments are set.
                        if (forms != null && forms.length() > 0) {
                            for (int i = 0; i < forms.length(); i++) {
                                JSONObject form = forms.getJSONObject(i);
                                // The first entry whose role equals the stored role wins, and the
                                // break stops the search there. An entry with no role or pageId
                                // key makes getString throw a JSONException, which lands in the
                                // outer catch.
                                if (form.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = form.getString("pageId");
                                    break;
                                }
                            }
                        }
                        // With no matching role, the current fragment keeps whatever arguments it
                        // already had.
                        if (!pageId.isEmpty()) {
                            // The URL joins the formatted app base, the connect-web path, a type
                            // segment, the page id, the saved token and extraParam. For example,
                            // with pageId p1, token t9 and extraParam demo it ends in
                            // form_app/p1/t9/demo.
                            String formURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "form_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            // The bundle is shared on the activity, so clearing it drops keys such
                            // as id left over from an earlier tab screen before urlValue is added.
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", formURL);
                            // The existing fragment instance gets the new URL instead of being
                            // replaced, so currentFragment must already be non-null here or this
                            // throws and is caught.
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same role lookup as the form branch, but the URL uses the view_app segment.
                    case "view":
                        JSONArray views = wAppInfo.getJSONArray("settings");
                        if (views != null && views.length() > 0) {
                            for (int i = 0; i < views.length(); i++) {
                                JSONObject view = views.getJSONObject(i);
                                if (view.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = view.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String viewURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "view_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", viewURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup, with the edit_app segment.
                    case "edit":
                        JSONArray edits = wAppInfo.getJSONArray("settings");
                        if (edits != null && edits.length() > 0) {
                            for (int i = 0; i < edits.length(); i++) {
                                JSONObject edit = edits.getJSONObject(i);
                                if (edit.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = edit.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String editURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "edit_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", editURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup, with the register_app segment.
                    case "register":
                        JSONArray regs = wAppInfo.getJSONArray("settings");
                        if (regs != null && regs.length() > 0) {
                            for (int i = 0; i < regs.length(); i++) {
                                JSONObject reg = regs.getJSONObject(i);
                                if (reg.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = reg.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String registerURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "register_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", registerURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup, with the dashboard_app segment.
                    case "dashboard":
                        JSONArray dbrd = wAppInfo.getJSONArray("settings");
                        if (dbrd != null && dbrd.length() > 0) {
                            for (int i = 0; i < dbrd.length(); i++) {
                                JSONObject dbrds = dbrd.getJSONObject(i);
                                if (dbrds.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = dbrds.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String dbrdURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "dashboard_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", dbrdURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup as dashboard, and it also builds a dashboard_app URL.
                    case "web-dashboard":
                        JSONArray dbrds = wAppInfo.getJSONArray("settings");
                        if (dbrds != null && dbrds.length() > 0) {
                            for (int i = 0; i < dbrds.length(); i++) {
                                JSONObject dbrda = dbrds.getJSONObject(i);
                                if (dbrda.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = dbrda.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String dbrdsURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "dashboard_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", dbrdsURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // The bottom-navigation type also builds a dashboard_app URL from the matched
                    // page id.
                    case "bottomnav_mob":
                        JSONArray btms = wAppInfo.getJSONArray("settings");
                        if (btms != null && btms.length() > 0) {
                            for (int i = 0; i < btms.length(); i++) {
                                JSONObject btm = btms.getJSONObject(i);
                                if (btm.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = btm.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String btmsURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "dashboard_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", btmsURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // The tab type does not build a URL. It hands the page id to a new native tabs
                    // fragment.
                    case "tabnav_mob":
                        JSONArray tbms = wAppInfo.getJSONArray("settings");
                        if (tbms != null && tbms.length() > 0) {
                            for (int i = 0; i < tbms.length(); i++) {
                                JSONObject tbmds = tbms.getJSONObject(i);
                                if (tbmds.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = tbmds.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            activity.bundle.clear();
                            // Replacing currentFragment here means the commit below swaps in the
                            // tabs fragment rather than the reused one.
                            activity.currentFragment = NativeTabsFragment.newInstance();
                            // Put after the clear so the bundle holds only the id key.
                            activity.bundle.putString("id", pageId);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup, with the kboard_app segment.
                    case "kboard":
                        JSONArray kbrds = wAppInfo.getJSONArray("settings");
                        if (kbrds != null && kbrds.length() > 0) {
                            for (int i = 0; i < kbrds.length(); i++) {
                                JSONObject kbrd = kbrds.getJSONObject(i);
                                if (kbrd.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = kbrd.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String kbrdsURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "kboard_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", kbrdsURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Same lookup, with the kanban_app segment.
                    case "kanban":
                        JSONArray kabs = wAppInfo.getJSONArray("settings");
                        if (kabs != null && kabs.length() > 0) {
                            for (int i = 0; i < kabs.length(); i++) {
                                JSONObject kab = kabs.getJSONObject(i);
                                if (kab.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = kab.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String kabsURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "kanban_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", kabsURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // Only a toast is shown. currentFragment is left as it was and is still
                    // committed below.
                    case "native-dashboard":
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_inprogress), Toast.LENGTH_SHORT).show();
                        break;
                    // Same lookup, with the report_app segment.
                    case "report":
                        JSONArray reports = wAppInfo.getJSONArray("settings");
                        if (reports != null && reports.length() > 0) {
                            for (int i = 0; i < reports.length(); i++) {
                                JSONObject report = reports.getJSONObject(i);
                                if (report.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = report.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String reportURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "report_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", reportURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // The notification type also builds a dashboard_app URL.
                    case "notification_mob":
                        JSONArray notns = wAppInfo.getJSONArray("settings");
                        if (notns != null && notns.length() > 0) {
                            for (int i = 0; i < notns.length(); i++) {
                                JSONObject notn = notns.getJSONObject(i);
                                if (notn.getString("role").equals(activity.prefs.getString("role", ""))) {
                                    pageId = notn.getString("pageId");
                                    break;
                                }
                            }
                        }
                        if (!pageId.isEmpty()) {
                            String notnsURL = activity.getString(R.string.appNameBaseURL, activity.appInfo.getString("appname")) + activity.getString(R.string.ws_connectweb) + "dashboard_app/" + pageId + "/" + activity.prefs.getString("token", "") + "/" + activity.extraParam;
                            activity.bundle.clear();
                            activity.bundle.putString("urlValue", notnsURL);
                            activity.currentFragment.setArguments(activity.bundle);
                        }
                        break;
                    // The about screen needs no page id. A new fragment is created, and the bundle
                    // is cleared but not attached to it.
                    case "about_us_mob":
                        activity.bundle.clear();
                        activity.currentFragment = AppInfoFragment.newInstance();
                        break;
                    // An unknown or empty screen type shows an error, yet the commit below still
                    // runs if a current fragment exists.
                    default:
                        Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                        break;
                }
                // Reached after every branch. A null current fragment, for example when none was
                // set before the fetch, can only be reported, not shown.
                if (activity.currentFragment != null) {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // replace removes whatever fragment is in the frame layout and adds the chosen
                    // one in its place.
                    transaction.replace(R.id.frame_layout, activity.currentFragment);
                    transaction.commit();
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when Parse reports a fetch error.
                Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            // Catches JSON errors, missing-pointer nulls and fragment errors from any branch, so
            // no failure escapes the callback.
            e1.printStackTrace();
            Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
    }
}
