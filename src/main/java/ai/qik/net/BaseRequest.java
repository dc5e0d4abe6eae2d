/*
 * A Volley request that builds its body from the parts a subclass returns. getBodyContentType and
 * getBody share one boundary string fixed at construction, and the response goes unparsed to the
 * success listener.
 */
package ai.qik.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Multipart/form-data upload: each entry of getFileParts is sent as a file part under its key,
 * and the raw NetworkResponse is handed to the listener.
 */
public class BaseRequest extends Request<NetworkResponse> {

    /**
     * Built once per request from the construction time in milliseconds, so the header and the
     * body always name the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public BaseRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Subclasses override this. The default null gives a body that holds only the closing
     * delimiter.
     */
    protected Map<String, FilePart> getFileParts() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, FilePart> parts = getFileParts();
            if (parts != null) {
                for (Map.Entry<String, FilePart> entry : parts.entrySet()) {
                    // A part keyed "receipt" with fileName "r.jpg" is written as: --boundary, a
                    // Content-Disposition line naming both, an octet-stream Content-Type, a blank
                    // line, the raw bytes and a CRLF. Parts follow the map's iteration order.
                    bos.write(("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                            + entry.getValue().fileName + "\"\r\n"
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    bos.write(entry.getValue().data);
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter ends in two dashes and is written even when there are no
            // parts.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed through whole, and caching follows the server's headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Only the success listener is held here; errors go to the ErrorListener given to the
        // superclass.
        listener.onResponse(response);
    }

    public static class FilePart {
        public final String fileName;
        public final byte[] data;

        public FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }
}
