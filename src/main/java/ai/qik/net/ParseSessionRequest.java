package ai.qik.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Always sends the application-id header and adds the session token only when it is non-empty.
 */
class ParseSessionRequest extends com.android.volley.toolbox.StringRequest {

    final ApiClient client;
    final String sessionToken;
    final Map params;

    /**
     * sessionToken must not be null, because h() calls isEmpty on it.
     */
    ParseSessionRequest(ApiClient client, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, String sessionToken, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.sessionToken = sessionToken;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Parse-Application-Id", "YOUR_PARSE_APP_ID");

        if (!sessionToken.isEmpty()) {
            headers.put("sessionToken", sessionToken);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
