/*
 * Hands a background object lookup's result to the RequestHandler's listener under the caller's
 * key; a lookup error or a throw from the listener yields null instead.
 */
package ai.qik.api;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class IncludeQueryListener implements GetCallback<ParseObject> {

	final RequestHandler handler;
	final String key;

	IncludeQueryListener(RequestHandler rh, String key) {
		this.handler = rh;
		this.key = key;
	}

	@Override
	public void done(ParseObject object, ParseException e) {
		try {
			if (e == null) {
				handler.listener.onResult(object, key);
			} else {
				Log.e("*==RequestHandler", e.getMessage(), e);
				handler.listener.onResult(null, key);
			}
		} catch (Exception ex) {
			Log.e("*==RequestHandler", ex.getMessage(), ex);
			handler.listener.onResult(null, key);
		}
	}

}
