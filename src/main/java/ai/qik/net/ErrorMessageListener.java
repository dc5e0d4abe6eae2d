package ai.qik.net;

/**
 * Passes the error message to the success callback along with the action.
 */
class ErrorMessageListener implements d.a.b.s.a_2 {

    final ApiClient client;
    final String key;

    ErrorMessageListener(ApiClient client, String key) {
        this.client = client;
        this.key = key;
    }

    @Override
    public void a(d.a.b.x error) {
        client.callback.onResult(error.getMessage(), key);
    }
}
