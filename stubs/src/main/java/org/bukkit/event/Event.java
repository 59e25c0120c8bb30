// Stand-in for the Bukkit API's Event: what the stand-in server hands to @EventHandler methods.
package org.bukkit.event;

public abstract class Event {
}
