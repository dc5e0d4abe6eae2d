/*
 * Starts Parse sign-up, login and object lookups in the background, each with a callback that
 * carries the caller's key back to the one listener field. Callers must set listener before
 * starting a request, because every callback reads it when the result arrives; the key lets one
 * listener tell several concurrent results apart.
 */
package ai.qik.api;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import ai.qik.net.ParseCache;

public class RequestHandler {

	public ResultCallback listener;
	public void signUp(ParseUser user, String key) {
		user.signUpInBackground(new SignUpListener(this, key));
	}

	public void fetchForm(String objId, String key) {
		ParseQuery<ParseObject> query = ParseCache.getFormQuery();
		query.getInBackground(objId, new ObjectFetchCallback(this, key));
	}

	public void fetchObject(String className, String objectId, String key) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
		query.getInBackground(objectId, new ObjectQueryListener(this, key));
	}

	public void fetchObjectWithInclude(String className, String objectId,
			String key) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
		// The pointed-to wAppInfo object is fetched along with the result, so the listener gets it
		// already loaded.
		query.include("wAppInfo");
		query.getInBackground(objectId, new IncludeQueryListener(this, key));
	}

	public void logIn(String userName, String password, String key) {
		ParseUser.logInInBackground(userName, password, new LogInListener(this,
				key));
	}
}
