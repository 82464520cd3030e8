/*
 * Builds Volley POST requests that share one anonymous StringRequest from build. The public
 * factories differ only in what they pass: a string body, a form-field map, or neither, plus a
 * header map. Those values are captured and returned from getHeaders, getParams,
 * getBodyContentType and getBody whenever Volley asks for them. createRequest and
 * newJsonLangRequest hand straight off to newMerchantUploadRequest and newBodyRequest.
 */
package app.json;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app's POST requests. The body is sent as it is given (JSON, or form fields for
 * newMapFormRequest); the language code, the RSA-wrapped AES key and the session token, where
 * given, travel in the headers "lang", "key" and "token".
 */
public final class RequestFactory {

    /**
     * Header names the server reads; renaming them changes what goes on the wire.
     */
    public static final String HEADER_LANG = "lang";
    public static final String HEADER_KEY = "key";
    public static final String HEADER_TOKEN = "token";

    private RequestFactory() {
    }

    /** An authenticated request: encrypted JSON body, language, wrapped key and session token. */
    public static StringRequest newMerchantUploadRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String body, String lang, String rsaKey, String token) {
        // Only the headers whose values are non-null are sent, so a null token yields a request
        // without a "token" header.
        return build(url, listener, errorListener, body, null, headers(lang, rsaKey, token));
    }

    public static StringRequest createRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String body, String lang, String rsaKey, String token) {
        return newMerchantUploadRequest(url, listener, errorListener, body, lang, rsaKey, token);
    }

    /** A plain JSON body and the language, no session. */
    public static StringRequest newBodyRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String body, String lang) {
        return build(url, listener, errorListener, body, null, headers(lang, null, null));
    }

    public static StringRequest newJsonLangRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String body, String lang) {
        return newBodyRequest(url, listener, errorListener, body, lang);
    }

    /** No body: only the language. */
    public static StringRequest newLangRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String lang) {
        // With neither body nor params, getBody returns null and the POST carries no body.
        return build(url, listener, errorListener, null, null, headers(lang, null, null));
    }

    /** The map's entries as a JSON object body. */
    public static StringRequest newMapBodyRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> body) {
        // Each map value becomes a JSON string; no language, key or token header is sent.
        return build(url, listener, errorListener, new JSONObject(body).toString(), null, new HashMap<String, String>());
    }

    /** The map's entries as form fields. */
    public static StringRequest newMapFormRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> params) {
        // Body and headers are left empty, so the default form encoding of the params is used.
        return build(url, listener, errorListener, null, params, new HashMap<String, String>());
    }

    /**
     * Null values are skipped rather than sent as empty headers.
     */
    private static Map<String, String> headers(String lang, String rsaKey, String token) {
        Map<String, String> headers = new HashMap<>();
        if (lang != null) {
            headers.put(HEADER_LANG, lang);
        }
        if (rsaKey != null) {
            headers.put(HEADER_KEY, rsaKey);
        }
        if (token != null) {
            headers.put(HEADER_TOKEN, token);
        }
        return headers;
    }

    private static StringRequest build(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, final String body, final Map<String, String> params,
            final Map<String, String> headers) {
        return new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // Returns the captured map itself, built fresh for each request.
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Null for every factory except newMapFormRequest.
                return params;
            }

            @Override
            public String getBodyContentType() {
                // A JSON content type is declared only when a string body is set; otherwise
                // StringRequest's own default type applies.
                return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A string body is sent as UTF-8 bytes. Otherwise, params are encoded by the
                // superclass, and with neither the method returns null.
                return body != null ? body.getBytes(StandardCharsets.UTF_8) : params != null ? super.getBody() : null;
            }
        };
    }
}
