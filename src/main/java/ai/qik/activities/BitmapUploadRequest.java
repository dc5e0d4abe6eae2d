/*
 * Builds a Volley multipart request that uploads one bitmap as a PNG file part and sends the
 * sub-form activity's saved token as a bearer Authorization header. Success and error handling go
 * to the listeners passed to the constructor.
 */
package ai.qik.activities;

import ai.qik.callback.AppHelper;
import ai.qik.net.BaseRequest;

import android.graphics.Bitmap;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class BitmapUploadRequest extends BaseRequest {

    /**
     * Read only for its preferences, to fetch the token when headers are built.
     */
    final NativeSubFormActivity activity;
    final Bitmap bitmap;

    BitmapUploadRequest(NativeSubFormActivity activity, int method, String url, Response.Listener mListener,
                               Response.ErrorListener errorListener, Bitmap bitmap) {
        super(method, url, mListener, errorListener);
        this.activity = activity;
        this.bitmap = bitmap;
    }

    /**
     * The file name comes from the current time in milliseconds, such as 12345.png, so uploads
     * made in different milliseconds get different names.
     */
    @Override
    protected Map<String, FilePart> getFileParts() {
        Map<String, FilePart> params = new HashMap<>();
        String fileName = System.currentTimeMillis() + ".png";
        byte[] imageData = AppHelper.toPngBytes(bitmap);
        params.put("file", new FilePart(fileName, imageData));
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // A missing token preference still sends the header, as the bearer word with nothing after
        // it.
        headers.put("Authorization", "bearer " + activity.prefs.getString("token", ""));
        return headers;
    }
}
