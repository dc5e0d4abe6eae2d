/*
 * Hands a form fetch's object to the RequestHandler's listener under the caller's key; an error is
 * only logged, and the object argument is passed on as it arrived rather than replaced by null.
 */
package ai.qik.api;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class ObjectFetchCallback implements GetCallback<ParseObject> {

	final RequestHandler handler;
	final String key;

	ObjectFetchCallback(RequestHandler rh, String key) {
		this.handler = rh;
		this.key = key;
	}

	public void done(ParseObject object, ParseException e) {
		if (e != null) {
			Log.e("*==RequestHandler", e.getMessage(), e);
		}
		handler.listener.onResult(object, key);
	}

}
