/*
 * Form request for loadPieChart that carries the saved token as a bearer Authorization header when
 * one is present.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request used by loadPieChart; the parameters are passed through exactly as the caller supplied
 * them.
 */
class TokenParamsRequest extends StringRequest {

    final ApiClient client;
    final Map params;

    TokenParamsRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {

        // Read from the shared preferences each time headers are built, defaulting to an empty
        // string when absent.
        String token = client.preferences.getString("token", "");

        Map<String, String> headers = new HashMap<>();

        if (!token.isEmpty()) {
            headers.put("Authorization", "bearer " + token);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley encodes this map as the body only for POST; a GET, which ApiClient picks for an
        // empty map, sends no parameters.
        return params;
    }
}
