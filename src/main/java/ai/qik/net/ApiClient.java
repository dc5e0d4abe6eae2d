package ai.qik.net;

import ai.qik.callback.WebComponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TableLayout;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * One instance shares its context and view fields across all calls, and each load call overwrites
 * them.
 */
public class ApiClient implements WebComponent {

    Context context;
    TableLayout tableLayout;
    com.github.mikephil.charting.charts.BarChart barChart;
    com.github.mikephil.charting.charts.PieChart lineChart;

    public SharedPreferences preferences;
    public ResultCallback callback;
    public ContextHolder contextHolder;

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public ApiClient(Context context) {
        this.context = context;

        // Mode 0 is Context.MODE_PRIVATE. Requests read the "token" key from this file.
        String userToken = "app_creator_pref";
        contextHolder = new ContextHolder(context);
        preferences = context.getSharedPreferences(userToken, 0);
    }

    /**
     * token and body are sent as given, and the request type is taken from the type argument.
     */
    public void sendJsonBody(Context context, String method, String action, int type, String token, String body) {
        this.context = context;

        com.android.volley.Request<String> rq = new ParseBodyRequest(this, type, method, new TextCallbackListener(this, action),
                new TextErrorListener(this, action), token, action, body);

        // The same retry policy values are used by every request in this class.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(
                50000, 0, 1f);

        rq.setRetryPolicy(retryPolicy);
        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }

    /**
     * data must be non-null. Empty data gives request type 0, otherwise 1. The body argument is
     * passed as the session token and must be non-null.
     */
    public void sendParseRequest(Context context, String method, String action, String body, Map<String, String> data) {
        this.context = context;

        int messageType = (data.size() == 0) ? 0 : 1;
        com.android.volley.Request<String> rq = new ParseSessionRequest(this, messageType, method, new PayloadCallbackListener(this, action),
                new ErrorMessageListener(this, action), body, data);

        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(
                50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }

    /**
     * data must be non-null. Empty data gives request type 0, any entries give 1.
     */
    public void sendTokenRequest(Context context, String method, String action, Map<String, String> data) {
        this.context = context;

        int messageType = (data.size() == 0) ? 0 : 1;
        com.android.volley.Request<String> rq = new TokenJsonRequest(this, messageType, method, new ResponseCallbackListener(this, action),
                new ErrorCallbackListener(this, action), data);

        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(
                50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }

    /**
     * tableLayout is stored on the client, so a later call replaces the target for any responses
     * still pending.
     */
    public void loadComponents(Context context, String url, String action, Map<String, String> data, TableLayout tableLayout,
                               JSONObject layoutJson, JSONObject responseJson) {

        this.context = context;
        this.tableLayout = tableLayout;

        // The request type depends only on whether data is empty.
        int method = (data.size() == 0) ? 0 : 1;
        com.android.volley.Request<String> rq = new TokenFormRequest(this, method, url, new ComponentListener(this, layoutJson, context),
                new NoopErrorListener(this), data);

        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }

    /**
     * The bar chart is kept in a field, so overlapping calls draw into the most recently supplied
     * chart.
     */
    public void loadBarChart(Context context, String url, String action, Map<String, String> data, com.github.mikephil.charting.charts.BarChart barChart) {
        this.context = context;
        this.barChart = barChart;

        int method = (data.size() == 0) ? 0 : 1;
        com.android.volley.Request<String> rq = new AuthParamsRequest(this, method, url, new BarChartListener(this, context),
                new QuietErrorListener(this), data);

        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }

    /**
     * As with the bar chart, the last lineChart passed in is the one that receives the data.
     */
    public void loadLineChart(Context context, String url, String action, Map<String, String> data, com.github.mikephil.charting.charts.PieChart lineChart) {
        this.context = context;
        this.lineChart = lineChart;

        int method = (data.size() == 0) ? 0 : 1;
        com.android.volley.Request<String> rq = new TokenParamsRequest(this, method, url, new ChartDataListener(this, context),
                new SilentErrorListener(this), data);

        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(50000, 0, 1f);
        rq.setRetryPolicy(retryPolicy);

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(rq);
    }
}
