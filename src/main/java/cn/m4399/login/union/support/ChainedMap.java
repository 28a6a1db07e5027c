package cn.m4399.login.union.support;

import java.util.LinkedHashMap;

/**
 * A map in insertion order, filled by chained calls.
 */
public class ChainedMap<K, V> extends LinkedHashMap<K, V> {

    public ChainedMap<K, V> chain(K key, V value) {
        put(key, value);
        return this;
    }

    /** The value, or def when the key has none. */
    public V opt(K key, V def) {
        // A key mapped to null also gives def, since get cannot tell it apart from an absent key.
        V v = get(key);
        return v == null ? def : v;
    }
}
