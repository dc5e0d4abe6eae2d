/*
 * Forwards a background login's outcome to the RequestHandler's listener: the ParseUser on
 * success, or null after logging the error message under a tag that includes the key.
 */
package ai.qik.api;

import android.util.Log;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LogInListener implements LogInCallback {

	final RequestHandler handler;
	final String key;

	LogInListener(RequestHandler rh, String key) {
		this.handler = rh;
		this.key = key;
	}

	@Override
	public void done(ParseUser user, ParseException err) {
		if (err == null) {
			handler.listener.onResult(user, key);
		} else {
			Log.e("O/P " + key + " e *==", err.getMessage());
			handler.listener.onResult(null, key);
		}
	}

}
