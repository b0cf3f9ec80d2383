package com.cymemex.csxing.entity.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the third-party user-info map through an Intent extra.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
