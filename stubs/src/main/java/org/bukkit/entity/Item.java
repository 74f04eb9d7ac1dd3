// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public record Item(ItemStack getItemStack) implements Entity {
}
