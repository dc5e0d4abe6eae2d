package ai.qik.net;

/**
 * Sends error messages from sendJsonBody to the callback under the same action key as successes.
 */
class TextErrorListener implements d.a.b.s.a_2 {

    final ApiClient client;
    final String key;

    TextErrorListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void a(d.a.b.x error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
