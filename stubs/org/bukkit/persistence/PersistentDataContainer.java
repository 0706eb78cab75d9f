// Stand-in for the Paper API's PersistentDataContainer: typed values by key.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer extends HashMap<NamespacedKey, Object> {

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) { put(key, value); }
    public boolean has(NamespacedKey key, PersistentDataType<?> type) { return type.type().isInstance(get(key)); }
    /**
     * A value stored under another type gives null here, while Paper throws.
     */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) { return has(key, type) ? type.type().cast(get(key)) : null; }
}
