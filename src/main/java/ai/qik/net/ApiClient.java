package ai.qik.net;

import ai.qik.callback.WebComponent;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TableLayout;

import java.util.Map;

import org.json.JSONObject;

/**
 * One instance shares its context and view fields across all calls, and each load call overwrites
 * them.
 */
public class ApiClient implements WebComponent {

    Context context;
    TableLayout tableLayout;
    d.b.a.a.c.a_2 barChart;
    d.b.a.a.c.f_2 lineChart;

    public SharedPreferences preferences;
    public ResultCallback callback;
    public ContextHolder contextHolder;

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

        d.a.b.q<String> rq = new ParseBodyRequest(this, type, method, new TextCallbackListener(this, action),
                new TextErrorListener(this, action), token, action, body);

        // The same retry policy values are used by every request in this class.
        d.a.b.f_2 retryPolicy = new d.a.b.f_2(
                50000, 0, 1f);

        rq.a(retryPolicy);
        d.a.b.a.n.a(context).a(rq);
    }

    /**
     * data must be non-null. Empty data gives request type 0, otherwise 1. The body argument is
     * passed as the session token and must be non-null.
     */
    public void sendParseRequest(Context context, String method, String action, String body, Map<String, String> data) {
        this.context = context;

        int messageType = (data.size() == 0) ? 0 : 1;
        d.a.b.q<String> rq = new ParseSessionRequest(this, messageType, method, new PayloadCallbackListener(this, action),
                new ErrorMessageListener(this, action), body, data);

        d.a.b.f_2 retryPolicy = new d.a.b.f_2(
                50000, 0, 1f);
        rq.a(retryPolicy);

        d.a.b.a.n.a(context).a(rq);
    }

    /**
     * data must be non-null. Empty data gives request type 0, any entries give 1.
     */
    public void sendTokenRequest(Context context, String method, String action, Map<String, String> data) {
        this.context = context;

        int messageType = (data.size() == 0) ? 0 : 1;
        d.a.b.q<String> rq = new TokenJsonRequest(this, messageType, method, new ResponseCallbackListener(this, action),
                new ErrorCallbackListener(this, action), data);

        d.a.b.f_2 retryPolicy = new d.a.b.f_2(
                50000, 0, 1f);
        rq.a(retryPolicy);

        d.a.b.a.n.a(context).a(rq);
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
        d.a.b.q<String> rq = new TokenFormRequest(this, method, url, new ComponentListener(this, layoutJson, context),
                new NoopErrorListener(this), data);

        d.a.b.f_2 retryPolicy = new d.a.b.f_2(50000, 0, 1f);
        rq.a(retryPolicy);

        d.a.b.a.n.a(context).a(rq);
    }

    /**
     * The bar chart is kept in a field, so overlapping calls draw into the most recently supplied
     * chart.
     */
    public void loadBarChart(Context context, String url, String action, Map<String, String> data, d.b.a.a.c.a_2 barChart) {
        this.context = context;
        this.barChart = barChart;

        int method = (data.size() == 0) ? 0 : 1;
        d.a.b.q<String> rq = new AuthParamsRequest(this, method, url, new BarChartListener(this, context),
                new QuietErrorListener(this), data);

        d.a.b.f_2 retryPolicy = new d.a.b.f_2(50000, 0, 1f);
        rq.a(retryPolicy);

        d.a.b.a.n.a(context).a(rq);
    }

    /**
     * As with the bar chart, the last lineChart passed in is the one that receives the data.
     */
    public void loadLineChart(Context context, String url, String action, Map<String, String> data, d.b.a.a.c.f_2 lineChart) {
        this.context = context;
        this.lineChart = lineChart;

        int method = (data.size() == 0) ? 0 : 1;
        d.a.b.q<String> rq = new TokenParamsRequest(this, method, url, new ChartDataListener(this, context),
                new SilentErrorListener(this), data);

        d.a.b.f_2 retryPolicy = new d.a.b.f_2(50000, 0, 1f);
        rq.a(retryPolicy);

        d.a.b.a.n.a(context).a(rq);
    }
}
