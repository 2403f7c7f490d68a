/*
 * Builds a multipart/form-data body in memory for a Volley request: each text parameter from
 * getParams becomes a plain-text part, each entry of getByteData becomes a file part, and a
 * closing boundary ends the body. The raw NetworkResponse is passed through unparsed, with cache
 * entries from its headers, to the listener on delivery.
 */
package veltavel.fieldgeologistfree;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: getParams() gives the text parts and
 * getByteData() the file parts. The listener gets the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * One boundary per request, taken from the clock at construction; getBodyContentType and every
     * part delimiter must use this same value.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Returns null, which getBody treats as no file parts; a subclass supplies file parts by
     * overriding it.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's getParams defaults to null, which leaves a body of only the closing
            // boundary; a null parameter value throws at getBytes.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Example with UTF-8 encoding: key dip and value 35 give the boundary line,
                    // Content-Disposition: form-data; name="dip", Content-Type: text/plain;
                    // charset=UTF-8, a blank line, then 35 and CRLF.
                    writePart(bos, "name=\"" + entry.getKey() + "\"", "text/plain; charset=" + getParamsEncoding(),
                            entry.getValue().getBytes(getParamsEncoding()));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writePart(bos, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().fileName + "\"",
                            "application/octet-stream", entry.getValue().content);
                }
            }
            // The final delimiter carries two trailing dashes, which marks the end of the
            // multipart body.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // On an exception the stack trace is printed and the partly built body is still
            // returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, String type, byte[] content) throws IOException {
        bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
                + "\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        bos.write(content);
        bos.write("\r\n".getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is kept as the result; callers read status, headers and bytes from it
        // themselves.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        /**
         * Both values are stored as given; the byte array is not copied, so later changes to it
         * reach the body.
         */
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
