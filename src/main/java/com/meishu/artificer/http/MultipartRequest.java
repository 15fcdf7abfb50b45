/*
 * Builds a Volley POST whose body is a multipart/form-data stream of bitmap parts and whose reply
 * is decoded to a String. getBody writes one section per part followed by the closing boundary.
 * parseNetworkResponse decodes the reply bytes, and deliverResponse hands the text to the
 * listener. The listener is also passed to Request as the error listener, so it receives failures
 * too.
 */
package com.meishu.artificer.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 以 multipart/form-data 上传图片的请求，结果与错误都交给 StringResponseListener
 */
public class MultipartRequest extends Request<String> {

    /**
     * Fixed once when the class loads, so every request in the process shares this boundary; it
     * must not occur inside any part's bytes.
     */
    private static final String BOUNDARY = "----ArtificerFormBoundary" + System.currentTimeMillis();

    private final List<BitmapPart> parts;
    private final StringResponseListener listener;

    public MultipartRequest(String url, List<BitmapPart> parts, StringResponseListener listener) {
        super(Method.POST, url, listener);
        this.parts = parts;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (BitmapPart part : parts) {
                // Each section is "--" plus the boundary and CRLF, then the Content-Disposition
                // and Content-Type headers, a blank line, the compressed image bytes and a
                // trailing CRLF.
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.getFormName()
                        + "\"; filename=\"" + part.getFileName() + "\"\r\n"
                        + "Content-Type: " + part.getMimeType() + "\r\n\r\n").getBytes("UTF-8"));
                out.write(part.compressToBytes());
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary followed by "--" closes the body; with an empty parts list, the body is
            // only this line.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Uses the charset named in the response headers; if that charset is not supported,
            // the platform default decodes instead.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
