/*
 * Builds a multipart Volley upload of one bitmap for NativeFormFragment on top of BaseRequest,
 * which asks it for file parts and headers. The image is encoded as PNG under the part name
 * "file". The request carries a bearer token read from the host's preferences.
 */
package ai.qik.form;

import ai.qik.callback.AppHelper;
import ai.qik.net.BaseRequest;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class ImageUploadRequest extends BaseRequest {
    final NativeFormFragment fragment;
    final Bitmap image;

    ImageUploadRequest(NativeFormFragment fragment,
            final int method, final String url, final Response.Listener<NetworkResponse> listener, final Response.ErrorListener errorListener,
            Bitmap image
    ) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.image = image;
    }

    @Override
    protected Map<String, FilePart> getFileParts() {
        final Map<String, FilePart> filePartMap = new HashMap<>();

        // The name is the millisecond clock plus ".png", e.g. 12345.png, so two uploads in the
        // same millisecond share a name.
        final String fileName = System.currentTimeMillis() + ".png";
        filePartMap.put("file", new FilePart(fileName, AppHelper.toPngBytes(image)));
        return filePartMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> params = new HashMap<>();
        // A missing token yields the header value "bearer " with nothing after it.
        params.put("Authorization", "bearer " + fragment.host.prefs.getString("token", ""));

        return params;
    }
}
