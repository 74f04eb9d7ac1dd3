/*
 * Keeps each player's sold-item count, earnings and per-type counts in memory, loading them from
 * and writing them back to stats.yml in the plugin data folder. The constructor makes sure the
 * file exists and then loads it. Calls to the add methods accumulate into the maps, and saveStats
 * later rebuilds the whole file from those maps. The getters return zero or an empty map for
 * unknown players. Per-type data is read, written and added only while
 * stats.track-individual-items is true, which is its default.
 */
package com.example.autosell;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class StatsManager {

    private final AutoSell plugin;
    private final File statsFile;
    private FileConfiguration statsConfig;
    private final Map<UUID, Integer> itemsSold = new ConcurrentHashMap<>();
    private final Map<UUID, Double> totalEarnings = new ConcurrentHashMap<>();
    private final Map<UUID, Map<String, Integer>> itemTypesSold = new ConcurrentHashMap<>();

    public StatsManager(AutoSell plugin) {
        this.plugin = plugin;
        this.statsFile = new File(plugin.getDataFolder(), "stats.yml");

        if (!statsFile.exists()) {
            try {
                statsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "No se pudo crear el archivo stats.yml", e);
            }
        }

        loadStats();
    }

    /**
     * Rebuilds all three maps from the file, so any in-memory totals not yet saved are discarded.
     */
    public void loadStats() {
        statsConfig = YamlConfiguration.loadConfiguration(statsFile);
        itemsSold.clear();
        totalEarnings.clear();
        itemTypesSold.clear();

        if (statsConfig.contains("players")) {
            for (String uuidStr : statsConfig.getConfigurationSection("players").getKeys(false)) {
                try {
                    // A key that is not a valid UUID throws here, and only that player is skipped.
                    UUID uuid = UUID.fromString(uuidStr);
                    itemsSold.put(uuid, statsConfig.getInt("players." + uuidStr + ".items_sold", 0));
                    totalEarnings.put(uuid, statsConfig.getDouble("players." + uuidStr + ".total_earnings", 0.0));

                    // Cargar estadísticas por tipo de item si está configurado
                    if (plugin.getConfig().getBoolean("stats.track-individual-items", true)) {
                        // Each key under items becomes one entry of the player's type map, for
                        // example items.STONE: 12 becomes STONE → 12.
                        if (statsConfig.contains("players." + uuidStr + ".items")) {
                            Map<String, Integer> itemTypes = new HashMap<>();
                            for (String itemType : statsConfig.getConfigurationSection("players." + uuidStr + ".items").getKeys(false)) {
                                itemTypes.put(itemType, statsConfig.getInt("players." + uuidStr + ".items." + itemType, 0));
                            }
                            itemTypesSold.put(uuid, itemTypes);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("UUID inválido en stats.yml: " + uuidStr);
                }
            }
        }

        plugin.debug("Estadísticas cargadas para " + itemsSold.size() + " jugadores");
    }

    public void saveStats() {
        // Builds a fresh YAML so the file ends up holding exactly what the maps contain and
        // nothing left over from earlier contents.
        statsConfig = new YamlConfiguration();

        // Only players with an itemsSold entry are written; their earnings fall back to 0.0 when
        // absent.
        for (UUID uuid : itemsSold.keySet()) {
            String uuidStr = uuid.toString();
            statsConfig.set("players." + uuidStr + ".items_sold", itemsSold.get(uuid));
            statsConfig.set("players." + uuidStr + ".total_earnings", totalEarnings.getOrDefault(uuid, 0.0));

            // Guardar estadísticas por tipo de item si está habilitado
            if (plugin.getConfig().getBoolean("stats.track-individual-items", true) && itemTypesSold.containsKey(uuid)) {
                for (Map.Entry<String, Integer> entry : itemTypesSold.get(uuid).entrySet()) {
                    statsConfig.set("players." + uuidStr + ".items." + entry.getKey(), entry.getValue());
                }
            }
        }

        try {
            statsConfig.save(statsFile);
            plugin.debug("Estadísticas guardadas correctamente");
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "No se pudo guardar el archivo stats.yml", e);
        }
    }

    public void addItemsSold(UUID playerUUID, int amount) {
        // Adds to the running count, or stores the amount for a player with no entry yet; for
        // example, 10 plus 5 gives 15.
        itemsSold.merge(playerUUID, amount, Integer::sum);
    }

    public void addEarnings(UUID playerUUID, double amount) {
        totalEarnings.merge(playerUUID, amount, Double::sum);
    }

    public void addItemTypeSold(UUID playerUUID, String itemType, int amount) {
        // With tracking off, the per-type count is dropped, though other totals are unaffected.
        if (!plugin.getConfig().getBoolean("stats.track-individual-items", true)) {
            return;
        }

        // Creates the player's inner map on first use, then sums per type; for example, STONE 3
        // followed by STONE 4 gives 7.
        itemTypesSold.computeIfAbsent(playerUUID, k -> new HashMap<>())
                .merge(itemType, amount, Integer::sum);
    }

    public int getItemsSold(UUID playerUUID) {
        return itemsSold.getOrDefault(playerUUID, 0);
    }

    public double getTotalEarnings(UUID playerUUID) {
        return totalEarnings.getOrDefault(playerUUID, 0.0);
    }

    public Map<String, Integer> getItemTypesSold(UUID playerUUID) {
        // For a known player, this returns the stored map itself, so changes by the caller alter
        // the stats. For an unknown player, it returns a new empty map that is not stored.
        return itemTypesSold.getOrDefault(playerUUID, new HashMap<>());
    }
}
