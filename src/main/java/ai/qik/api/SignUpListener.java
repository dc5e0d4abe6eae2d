/*
 * Reports sign-up completion by passing the ParseException itself as the result, so a null result
 * means the sign-up succeeded.
 */
package ai.qik.api;

import com.parse.ParseException;
import com.parse.SignUpCallback;

class SignUpListener implements SignUpCallback {

	final RequestHandler handler;
	final String key;

	SignUpListener(RequestHandler rh, String key) {
		this.handler = rh;
		this.key = key;
	}

	public void done(ParseException e) {
		handler.listener.onResult(e, key);

	}

}
