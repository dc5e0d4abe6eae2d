/*
 * Handles the server reply to the sub-form image upload. It parses the body as a JSON array and
 * looks only at its first object. A message key there means failure, with a closed session leading
 * to logout. A success status stores the returned image URL on the form's image view and loads the
 * picture with Picasso.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadSuccessListener implements Response.Listener<NetworkResponse> {

    final NativeSubFormActivity activity;

    ImageUploadSuccessListener(NativeSubFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(NetworkResponse result) {
        try {
            // Dismissed before parsing, so the dialog closes even when the body turns out not to
            // be valid JSON.
            activity.progressDialog.dismiss();
            // The bytes are decoded with the platform default charset. An empty array makes the
            // getJSONObject(0) calls below throw a JSONException, which is caught.
            JSONArray jresponseArray = new JSONArray(new String(result.data));

            if (jresponseArray.getJSONObject(0).has("message")) {
                // The message is compared, ignoring case, with the session-closed string resource.
                // A match ends the session and any other message is a plain error.
                if (jresponseArray.getJSONObject(0).getString("message")
                        .equalsIgnoreCase(activity.getResources().getString(R.string.session_closed))) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_session_expi), Toast.LENGTH_SHORT).show();
                    activity.logout();
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                JSONObject object = jresponseArray.getJSONObject(0);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    String imageURL = object.getString("imageUrl");
                    // The URL is kept on the view as its content description and also loaded into
                    // it as the image.
                    activity.imageView.setContentDescription(imageURL);
                    Picasso.with(activity.getApplicationContext()).load(imageURL).into(activity.imageView);
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            // Only JSON errors are handled here. They show the same error toast as the other
            // failure paths.
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
