// Stand-in for Parceler's GsonConverter (JitPack, not served): keeps values as JSON strings in the Bundle and reads
// JSON strings (e.g. route query parameters) back into the field's type with Gson.
package com.lzh.compiler.parceler.annotation;

import com.google.gson.Gson;
import com.lzh.compiler.parceler.BundleConverter;

import java.lang.reflect.Type;

public class GsonConverter implements BundleConverter {
    private final Gson gson = new Gson();

    @Override
    public Object convertToEntity(Object data, Type type) {
        String json = data instanceof String ? (String) data : gson.toJson(data);
        return gson.fromJson(json, type);
    }

    @Override
    public Object convertToBundle(Object data) {
        return gson.toJson(data);
    }
}
