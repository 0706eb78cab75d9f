// Stand-in for the Paper API's Event, with the cancelled flag of a cancellable one.
package org.bukkit.event;

public class Event {
    private boolean cancelled;

    /**
     * Unlike Bukkit, every event here is cancellable.
     */
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
