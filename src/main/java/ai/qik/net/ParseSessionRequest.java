/*
 * Form request for sendParseRequest that always sends a fixed Parse application id header, and
 * adds the caller's session token in a sessionToken header when that token is non-empty.
 */
package ai.qik.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ParseSessionRequest extends StringRequest {

    final ApiClient client;
    final String sessionToken;
    final Map params;

    /**
     * sessionToken must not be null, because getHeaders calls isEmpty on it.
     */
    ParseSessionRequest(ApiClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String sessionToken, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.sessionToken = sessionToken;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Parse-Application-Id", "YOUR_PARSE_APP_ID");

        // Example: an empty token sends only the application id header, while abc adds
        // sessionToken: abc.
        if (!sessionToken.isEmpty()) {
            headers.put("sessionToken", sessionToken);
        }

        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley uses this map as the form body only for POST, which ApiClient picks whenever the
        // map has entries.
        return params;
    }
}
