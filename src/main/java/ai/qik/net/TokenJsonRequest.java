package ai.qik.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request used by sendTokenRequest; params are passed through unchanged.
 */
class TokenJsonRequest extends d.a.b.a.m {

    final ApiClient client;
    final Map params;

    TokenJsonRequest(ApiClient client, int method, String url, d.a.b.s.b_2<String> listener, d.a.b.s.a_2 errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.client = client;
        this.params = params;
    }

    @Override
    public Map<String, String> h() {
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
    protected Map<String, String> j() {
        return params;
    }
}
