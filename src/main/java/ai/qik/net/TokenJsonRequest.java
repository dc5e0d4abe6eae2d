package ai.qik.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request used by sendTokenRequest; params are passed through unchanged.
 */
class TokenJsonRequest extends com.android.volley.toolbox.StringRequest {

    final ApiClient client;
    final Map params;

    TokenJsonRequest(ApiClient client, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        String key = "token";
        String defaultValue = "";
        String token = client.preferences.getString(key, defaultValue);

        Map<String, String> headers = new HashMap<>();

        // An empty token means the request goes out without an Authorization header.
        if (!token.isEmpty()) {
            headers.put("Authorization", "bearer " + token);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
