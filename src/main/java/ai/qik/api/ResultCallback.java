/*
 * Single result sink; task carries the key given when the request started.
 */
package ai.qik.api;

public interface ResultCallback {
	public void onResult(Object result, String task);
}
