/*
 * Receives either a reply body or an error message, together with its action key.
 */
package ai.qik.net;

public interface ResultCallback {

    void onResult(String response, String action);
}
