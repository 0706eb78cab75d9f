// Stand-in for the Paper API's Sound: the sounds the plug-in names.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP
}
