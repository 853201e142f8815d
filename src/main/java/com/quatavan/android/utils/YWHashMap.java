/*
 * An insertion-ordered String-keyed map whose put chains and whose typed get falls back to a
 * default.
 */
package com.quatavan.android.utils;

import android.support.annotation.Keep;

import java.util.LinkedHashMap;

@Keep
public class YWHashMap extends LinkedHashMap<String, Object> {

    @Keep
    public YWHashMap() {
    }

    @Keep
    public YWHashMap(String k, Object v) {
        put(k, v);
    }

    @Keep
    @Override
    public YWHashMap put(String k, Object v) {
        super.put(k, v);
        // Returns the map, not the old value, so calls chain: new YWHashMap("a", 1).put("b", 2).
        return this;
    }

    @Keep
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        try {
            // A key mapped to null yields null, not def.
            if (containsKey(key)) def = (T) super.get(key);
        } catch (Throwable th) {
        }
        return def;
    }
}
