package ai.qik.net;

/**
 * Ignores errors, so a failed component load leaves the table unchanged.
 */
class NoopErrorListener implements d.a.b.s.a_2 {

    final ApiClient client;

    NoopErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void a(d.a.b.x error) {

    }
}
