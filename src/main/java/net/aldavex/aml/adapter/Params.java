/*
 * Collects one API request's number and form fields, and encodes them as a form body in the order
 * they were added.
 */
package net.aldavex.aml.adapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one API request: the api number and its form fields, in order.
 */
public class Params {
    private final int api;
    /**
     * Keeps the order of insertion; putting a key again replaces its value but keeps its first
     * position.
     */
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public Params(int api) {
        this.api = api;
    }

    /**
     * A null value is sent as an empty field.
     */
    public Params put(String key, Object value) {
        // Other values are sent as String.valueOf gives them, e.g. the int 120 becomes "120".
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public int getApi() {
        return api;
    }

    /**
     * The fields as an application/x-www-form-urlencoded body.
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Keys and values are both encoded, e.g. subject "a b&c" becomes subject=a+b%26c.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this is never reached in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
