// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() { return slots.clone(); }

    // similar stacks first, then empty slots; what does not fit is lost
    public void addItem(ItemStack item) {
        int left = item.getAmount();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (pass == 1 && slots[i] == null) slots[i] = new ItemStack(item.getType(), 0);
                if (item.isSimilar(slots[i])) {
                    // Caps every stack at 64; Bukkit uses each material's own maximum stack size.
                    int moved = Math.min(left, 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
        }
    }

    /**
     * Returns nothing; Bukkit returns what could not be removed.
     */
    public void removeItem(ItemStack item) {
        int left = item.getAmount();
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (item.isSimilar(slots[i])) {
                int taken = Math.min(left, slots[i].getAmount());
                slots[i].setAmount(slots[i].getAmount() - taken);
                left -= taken;
                if (slots[i].getAmount() == 0) slots[i] = null;
            }
        }
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (item.isSimilar(slots[i]) && slots[i].getAmount() == item.getAmount()) slots[i] = null;
        }
    }
}
