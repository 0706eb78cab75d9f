// Stand-in for the Paper API's NamespacedKey: a namespace (a plug-in's name) and a key.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Paper also checks the allowed characters; this stub does not.
 */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }
}
