package ai.qik.net;

/**
 * Sends the error message through the same callback as successes, so callers must tell the two
 * apart by content, not by which method is called.
 */
class ErrorCallbackListener implements d.a.b.s.a_2 {

    final ApiClient client;
    final String key;

    ErrorCallbackListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void a(d.a.b.x error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
