// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /**
     * Compares type only; Bukkit also compares item meta.
     */
    public boolean isSimilar(ItemStack other) { return other != null && other.type == type; }
    @Override
    public ItemStack clone() { return new ItemStack(type, amount); }
}
