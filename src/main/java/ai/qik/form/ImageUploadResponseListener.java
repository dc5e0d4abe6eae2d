/*
 * Handles the server's reply to an image upload for NativeFormFragment. The body is parsed as a
 * JSON array and only its first object is read. A message field means failure, and a
 * session-closed message also logs the host out. Otherwise a status of "success" loads the
 * returned imageUrl into the host's image view through Picasso. Malformed JSON gives an error
 * toast.
 */
package ai.qik.form;

import ai.qik.expensetracker.R;

import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadResponseListener implements Response.Listener<NetworkResponse> {
    final NativeFormFragment fragment;

    ImageUploadResponseListener(NativeFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        try {
            // Dismissed before parsing, so the dialog closes whichever branch follows, including a
            // JSON failure.
            fragment.progressDialog.dismiss();
            // The bytes are decoded with the platform default charset.
            final String responseStr = new String(response.data);
            final JSONArray responseArray = new JSONArray(responseStr);

            // An empty array makes getJSONObject(0) throw a JSONException, which ends in the
            // generic error toast below.
            if (responseArray.getJSONObject(0).has("message")) {
                String message = responseArray.getJSONObject(0).getString("message");

                // The session-closed text is matched ignoring case against the app's string
                // resource.
                if (message.equalsIgnoreCase(fragment.getResources().getString(R.string.session_closed))) {
                    Toast.makeText(fragment.context, fragment.getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                    fragment.host.logout();
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                final JSONObject jsonObject = responseArray.getJSONObject(0);
                final String status = jsonObject.getString("status");
                // The status is matched ignoring case, so "SUCCESS" passes too. Any other value,
                // or a missing imageUrl, fails.
                if (status.equalsIgnoreCase("success")) {
                    final String imageUrl = jsonObject.getString("imageUrl");
                    // The url is kept as the view's content description as well as being shown in
                    // it.
                    fragment.host.imageView.setContentDescription(imageUrl);

                    Picasso.with(fragment.context).load(imageUrl).into(fragment.host.imageView);

                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // The toast and the stack trace both appear only while the fragment still has a
            // context.
            if (fragment.context != null) {
                Toast.makeText(fragment.context, fragment.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }
}
