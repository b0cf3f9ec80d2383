package com.dalsavel.tsm.cst.citybus.presenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city-bus server the presenters talk to. Every request is a POST of one JSON object to
 * serverUrl + "/" + request id; the reply is unpacked by SyncUnpackImpl under the same id.
 */
public class ServerConfig {

    /** Server address (no trailing slash); tests and the start command point it at a local server. */
    public static String serverUrl = "https://app.cardservice.example/oneCard-mobile/app";

    public static String url(String requestId) {
        return serverUrl + "/" + requestId;
    }

    /**
     * Builds the request body from name/value pairs; a null value is sent as "".
     */
    public static String body(Object... nameValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                Object value = nameValues[i + 1];
                json.put((String) nameValues[i], value == null ? "" : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
