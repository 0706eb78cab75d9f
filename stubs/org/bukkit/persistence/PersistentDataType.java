// Stand-in for the Paper API's PersistentDataType: the type of a persistent value.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> type) {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
