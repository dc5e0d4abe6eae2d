/*
 * Starts HTTP calls through Volley and sends each reply either to a ResultCallback, tagged with an
 * action string, or into a table or chart view that this client holds. Each send or load method
 * stores the passed context in a field, and the load methods also store their target view. It then
 * builds a request subclass that supplies headers and form parameters, pairs it with a listener
 * and an error listener that hold this client, and adds it to a new queue. Listeners read
 * callback, tableLayout, barChart or pieChart from this client only when the reply arrives. Those
 * fields must therefore be set first, and a later call replaces the view that an earlier pending
 * reply will fill.
 */
package ai.qik.net;

import ai.qik.callback.WebComponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TableLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class ApiClient implements WebComponent {

    Context context;
    /**
     * Each load method overwrites the matching field, and its listener reads the field when the
     * reply comes, not when the request was made.
     */
    TableLayout tableLayout;
    BarChart barChart;
    PieChart pieChart;

    public SharedPreferences preferences;
    /**
     * Must be set before any send method's reply or error arrives, because the forwarding
     * listeners call it without a null check.
     */
    public ResultCallback callback;
    public ContextHolder contextHolder;

    /**
     * Maps JSON fields onto type by name, using a new Gson on each call; null json gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * context must be non-null, because getSharedPreferences is called on it.
     */
    public ApiClient(Context context) {
        this.context = context;

        // Requests read the "token" key from this file.
        contextHolder = new ContextHolder(context);
        // MODE_PRIVATE limits the file to this app, and this same object supplies the token to
        // AuthParamsRequest, TokenFormRequest, TokenJsonRequest and TokenParamsRequest.
        preferences = context.getSharedPreferences("app_creator_pref", Context.MODE_PRIVATE);
    }

    /**
     * token and body are sent as given, with the given request method.
     */
    public void sendJsonBody(Context context, String url, String action, int method, String token, String body) {
        // Each public send and load method overwrites context with the one passed in.
        this.context = context;

        // action is both the key passed to onResult and the value that, when it is "logInWithFB"
        // and token is empty, selects the Parse header set.
        Request<String> rq = new ParseBodyRequest(this, method, url, new TextCallbackListener(this, action),
                new TextErrorListener(this, action), token, action, body);

        // Timeout of 50000 ms with zero retries and backoff multiplier 1: a request gets a single
        // attempt, and a slow or failed one reaches the error listener and is not resent.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                50000, 0, 1f);

        rq.setRetryPolicy(retryPolicy);
        // A new request queue is built from the context on every call, and the request is added to
        // it at once.
        Volley.newRequestQueue(context).add(rq);
    }

    /**
     * data must be non-null. Empty data gives a GET, otherwise a POST. sessionToken must be
     * non-null.
     */
    public void sendParseRequest(Context context, String url, String action, String sessionToken, Map<String, String> data) {
        this.context = context;

        // Example: an empty map sends a GET without parameters, while {"a":"1"} sends a POST whose
        // form body Volley builds from getParams.
        int method = (data.size() == 0) ? Request.Method.GET : Request.Method.POST;
        // The session token travels in its own header rather than as a bearer Authorization value,
        // and both outcomes reach callback under action.
        Request<String> rq = new ParseSessionRequest(this, method, url, new PayloadCallbackListener(this, action),
                new ErrorMessageListener(this, action), sessionToken, data);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        Volley.newRequestQueue(context).add(rq);
    }

    /**
     * data must be non-null. Empty data gives a GET, any entries give a POST.
     */
    public void sendTokenRequest(Context context, String url, String action, Map<String, String> data) {
        this.context = context;

        int method = (data.size() == 0) ? Request.Method.GET : Request.Method.POST;
        // Unlike sendParseRequest, the header token here comes from the saved preferences rather
        // than from an argument.
        Request<String> rq = new TokenJsonRequest(this, method, url, new ResponseCallbackListener(this, action),
                new ErrorCallbackListener(this, action), data);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        Volley.newRequestQueue(context).add(rq);
    }

    public void loadComponents(Context context, String url, String action, Map<String, String> data, TableLayout tableLayout,
                               JSONObject layoutJson, JSONObject responseJson) {

        this.context = context;
        // Replaces the table that any pending loadComponents reply will append rows to.
        this.tableLayout = tableLayout;

        int method = (data.size() == 0) ? Request.Method.GET : Request.Method.POST;
        // Rows come from layoutJson's components and the parsed reply, and are appended without
        // clearing the table; network errors are dropped.
        Request<String> rq = new TokenFormRequest(this, method, url, new ComponentListener(this, layoutJson, context),
                new NoopErrorListener(this), data);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        Volley.newRequestQueue(context).add(rq);
    }

    public void loadBarChart(Context context, String url, String action, Map<String, String> data, BarChart barChart) {
        this.context = context;
        this.barChart = barChart;

        int method = (data.size() == 0) ? Request.Method.GET : Request.Method.POST;
        // Network failures are ignored by QuietErrorListener, and a malformed reply shows a toast
        // from BarChartListener.
        Request<String> rq = new AuthParamsRequest(this, method, url, new BarChartListener(this, context),
                new QuietErrorListener(this), data);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        Volley.newRequestQueue(context).add(rq);
    }

    /**
     * As with the bar chart, the last pieChart passed in is the one that receives the data.
     */
    public void loadPieChart(Context context, String url, String action, Map<String, String> data, PieChart pieChart) {
        this.context = context;
        this.pieChart = pieChart;

        int method = (data.size() == 0) ? Request.Method.GET : Request.Method.POST;
        // Network errors are dropped by SilentErrorListener, so only a malformed reply shows
        // anything, as a toast from ChartDataListener.
        Request<String> rq = new TokenParamsRequest(this, method, url, new ChartDataListener(this, context),
                new SilentErrorListener(this), data);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        Volley.newRequestQueue(context).add(rq);
    }
}
