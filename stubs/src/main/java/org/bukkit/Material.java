// Stand-in for the Bukkit API, not the real thing.
package org.bukkit;

public enum Material {
    DIAMOND, IRON_INGOT, GOLD_INGOT, COBBLESTONE, OAK_LOG;

    /**
     * Only upper-cases here. Bukkit also strips a minecraft: prefix and turns spaces into
     * underscores.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
