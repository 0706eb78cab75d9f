// Stand-in for the Paper API's EntityType: the entities the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    BLOCK_DISPLAY, ITEM_DISPLAY
}
