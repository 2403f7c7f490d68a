package veltavel.fieldgeologistfree;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

// PLACEHOLDER: written under its issue.
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    protected Map<String, DataPart> getByteData() {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
    }

    public class DataPart {
        public DataPart(String fileName, byte[] content) {
        }
    }
}
