// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.event.entity;

import org.bukkit.entity.*;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public record EntityPickupItemEvent(Entity getEntity, Item getItem) {
}
