/*
 * Renders a report natively by chaining three fetches through RequestHandler, each answered in
 * onResult(Object, String) and routed by tag. GetFilter fetches by reportId and keeps the record's
 * dcID and displayFormId. That dcID fetches the display config under dcNotification. The record's
 * getRecordsID then fetches the records under Notification. The last step sizes baseLayout and
 * asks the host AppActivity to render the config's components with those records. A shimmer
 * placeholder shows during each request. On resume the chain restarts when the isRecordUpdated
 * preference is "true".
 */
package ai.qik.form;

import ai.qik.AppActivity;
import ai.qik.api.RequestHandler;
import ai.qik.callback.AppHelper;
import ai.qik.callback.WebComponent;
import ai.qik.expensetracker.R;
import ai.qik.net.ParseCache;
import ai.qik.net.ResultCallback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeReportsFragment extends Fragment implements ResultCallback, WebComponent, ai.qik.api.ResultCallback {

    /**
     * Captured in onCreate. Error paths check it for null before touching the shimmer or showing a
     * toast.
     */
    Context context;
    private ShimmerFrameLayout shimmerView;

    /**
     * reportId comes from the reportID argument; while empty, no load starts. displayFormId is
     * filled by the GetFilter step and passed on to rendering.
     */
    String reportId = "", displayFormId = "";
    AppHelper connectionManager;
    AppActivity activity;
    /**
     * recordJson holds the filter record and displayConfigJson the display config. Each keeps its
     * value until the next reply of its step overwrites it.
     */
    JSONObject recordJson = null, displayConfigJson;
    private RelativeLayout baseLayout;

    /**
     * Sets no arguments, so a caller must supply a reportID bundle or the fragment loads nothing.
     */
    public static NativeReportsFragment newInstance() {
        NativeReportsFragment fragment = new NativeReportsFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A running shimmer means a request is in flight, so no second reload starts on top of it.
        if (!shimmerView.isShimmerStarted()) {
            // The flag is reset before reloading, so one update causes one reload. Previously
            // rendered views are removed first.
            if (activity.prefs.getString("isRecordUpdated", "").equals("true")) {
                activity.prefs.edit().putString("isRecordUpdated", "false").apply();
                baseLayout.removeAllViews();
                loadFilter();

            } else {
                Log.d("NativeReportsFragment", "Native - report - record not updated");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            // Any failure is logged. If inflation itself succeeded, the inflated view is still
            // returned, possibly without loaded content.
            rootView = inflater.inflate(R.layout.fragment_native_reports, container, false);
            bindViews(rootView);

            Bundle bundle = this.getArguments();
            if (bundle != null && bundle.containsKey("reportID")) {
                reportId = bundle.getString("reportID");
            }
            // Cleared here because onResume runs right after creation and would otherwise start a
            // second load of the same report.
            activity.prefs.edit().putString("isRecordUpdated", "false").apply();

            if (!reportId.isEmpty()) {
                loadFilter();
            }
        } catch (Exception e) {
            Log.e("NativeReportsFragment", "Error For : NativeReportsFragment onCreateView=" + e);
        }

        return rootView;
    }

    /**
     * First step: shows the shimmer and fetches the a_Filter object by reportId; the reply comes
     * back tagged GetFilter. Offline, only a toast appears and nothing loads.
     */
    private void loadFilter() {
        try {
            if (connectionManager.isNetworkAvailable()) {
                // show shimmer view
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);

                RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = this;
                requestHandler.fetchObject("a_Filter", reportId, "GetFilter");
            } else {
                Toast.makeText(activity, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                // hide shimmer view
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Third step: needs recordJson from GetFilter, whose getRecordsID names the a_Notification
     * object; the reply comes back tagged Notification. A missing getRecordsID makes getString
     * throw, which lands in the catch.
     */
    private void loadNotification() {
        try {
            if (connectionManager.isNetworkAvailable()) {
                // show shimmer view
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);

                RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = this;
                requestHandler.fetchObject("a_Notification", recordJson.getString("getRecordsID"), "Notification");
            } else {
                Toast.makeText(activity, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                // hide shimmer view
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Second step: fetches the a_DisplayConfig object by the dcID from the filter record; the
     * reply comes back tagged dcNotification.
     */
    private void loadDisplayConfig(String dcId) {
        try {
            if (connectionManager.isNetworkAvailable()) {
                // show shimmer view
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);

                RequestHandler requestHandler = new RequestHandler();
                requestHandler.listener = this;
                requestHandler.fetchObject("a_DisplayConfig", dcId, "dcNotification");
            } else {
                Toast.makeText(activity, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();

                // hide shimmer view
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replies delivered as strings are ignored; this fragment acts only on object replies.
     */
    @Override
    public void onResult(String response, String action) {

    }

    /**
     * Tags are compared ignoring case, and unknown tags are dropped. Each step hides the shimmer
     * before starting the next request, which shows it again.
     */
    @Override
    public void onResult(Object object, String tag) {
        if (tag.equalsIgnoreCase("GetFilter")) {
            try {
                // A reply of another type makes this cast throw, which ends in the error toast
                // below.
                ParseObject parseObject = (ParseObject) object;
                Log.d("NativeReportsFragment", ParseCache.getConverter().toJson(parseObject));
                // hide shimmer view; the next step shows it again while its request runs
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                if (parseObject != null) {
                    // A record missing dcID or displayFormId makes getString throw, which stops
                    // the chain with an error toast.
                    recordJson = parseObject.getJSONObject("record");
                    String dcId = recordJson.getString("dcID");
                    displayFormId = recordJson.getString("displayFormId");
                    loadDisplayConfig(dcId);
                } else {
                    Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("NativeReportsFragment", e.getMessage(), e);
                // The shimmer reset and the toast happen only while the fragment has a context.
                if (context != null) {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (tag.equalsIgnoreCase("dcNotification")) {
            try {
                ParseObject parseObject = (ParseObject) object;
                Log.d("NativeReportsFragment", ParseCache.getConverter().toJson(parseObject));
                // hide shimmer view; the records step shows it again while its request runs
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                if (parseObject != null) {
                    displayConfigJson = parseObject.getJSONObject("record");

                    // Guards the records fetch, which reads getRecordsID from recordJson.
                    if (recordJson != null) {
                        loadNotification();
                    } else {
                        Toast.makeText(context, "Native - report - objID not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("NativeReportsFragment", e.getMessage(), e);
                if (context != null) {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (tag.equalsIgnoreCase("Notification")) {
            try {
                ParseObject parseObject = (ParseObject) object;
                Log.d("NativeReportsFragment", ParseCache.getConverter().toJson(parseObject));
                if (parseObject != null) {
                    // Without a display config nothing is rendered and no error is shown, but the
                    // shimmer is still hidden below.
                    if (displayConfigJson != null) {
                        // baseCompInfo is optional. When present and not JSON null, the host sizes
                        // baseLayout from it before any components are added.
                        if (displayConfigJson.has("baseCompInfo") && !displayConfigJson.isNull("baseCompInfo")) {
                            final JSONObject baseCompInfo = displayConfigJson.getJSONObject("baseCompInfo");
                            activity.applyLayoutSize(baseLayout, baseCompInfo);
                        }

                        // Rendering runs only for a non-empty components array, and the records
                        // array is read only in that case.
                        if (displayConfigJson.has("components") && !displayConfigJson.isNull("components") && displayConfigJson.getJSONArray("components").length() > 0) {
                            JSONArray resultsArray = parseObject.getJSONArray("records");
                            activity.renderComponents(baseLayout, displayConfigJson.getJSONArray("components"), resultsArray, displayFormId);
                        }
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
                // hide shimmer view
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("NativeReportsFragment", e.getMessage(), e);
                if (context != null) {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    Toast.makeText(context, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Must run before any shimmer or layout use, since both fields stay null until it does.
     */
    public void bindViews(View view) {
        baseLayout = (RelativeLayout) view.findViewById(R.id.rlBaseComp);
        shimmerView = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // context, connectionManager and activity are set here, before onCreateView. A host
            // that is not an AppActivity makes the cast throw, which leaves activity null, so
            // later steps fail into their catch blocks.
            context = getContext();
            connectionManager = new AppHelper(context);
            activity = (AppActivity) context;
        } catch (Exception e) {
            Log.e("NativeReportsFragment", "Error For : NativeReportsFragment onCreate=" + e);
        }
    }
}
