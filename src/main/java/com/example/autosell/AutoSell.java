/*
 * Pays players, through whichever Vault Economy provider the server has registered, for items of
 * the types priced in config.yml, and answers /autosell with toggle, stats, lang, reload and help.
 * onEnable must find that provider first; without one the plugin disables itself before any
 * manager or listener exists. Prices sit in an EnumMap that sellItem multiplies by stack size, and
 * a set of player UUIDs records who has autosell on; both are exposed through getItemPrices and
 * isAutoSellEnabled. Each sale is added to StatsManager, which onDisable saves.
 */
package com.example.autosell;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: reads the prices, sells through the Vault economy and handles /autosell.
 */
public class AutoSell extends JavaPlugin {

    /**
     * Unit price per material, refilled by applyConfig; a material missing here sells for 0.0 in
     * sellItem.
     */
    private final Map<Material, Double> itemPrices = new EnumMap<>(Material.class);
    /**
     * Kept only in memory, and onDisable saves stats alone, so every player starts with autosell
     * off after a restart.
     */
    private final Set<UUID> autoSellEnabled = new HashSet<>();
    private Economy economy;
    private StatsManager statsManager;
    private LanguageManager languageManager;

    @Override
    public void onEnable() {
        // Crea la carpeta de datos, donde StatsManager crea stats.yml
        saveDefaultConfig();

        // Null when no Economy provider is registered; the early return then leaves statsManager
        // null, which is why onDisable checks it.
        economy = getServer().getServicesManager().load(Economy.class);
        if (economy == null) {
            getLogger().severe("No se encontró un plugin de economía (Vault), desactivando AutoSell");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        statsManager = new StatsManager(this);
        languageManager = new LanguageManager(this);
        // Languages must be loaded before applyConfig, because applyConfig selects the configured
        // language.
        languageManager.loadLanguages();
        applyConfig();

        getServer().getPluginManager().registerEvents(new InventoryListener(this), this);
        getLogger().info("AutoSell activado con " + itemPrices.size() + " precios");
    }

    @Override
    public void onDisable() {
        if (statsManager != null) {
            statsManager.saveStats();
        }
    }

    /**
     * Lee de config.yml los precios y el idioma
     */
    private void applyConfig() {
        // Clearing first makes a reload drop prices removed from the file instead of keeping their
        // old values.
        itemPrices.clear();
        // Needs a prices section, from the file or its defaults; keys go through matchMaterial, so
        // diamond maps to DIAMOND and an unknown name is logged and skipped.
        for (String name : getConfig().getConfigurationSection("prices").getKeys(false)) {
            Material material = Material.matchMaterial(name);
            if (material == null) {
                getLogger().warning("Material desconocido en prices: " + name);
                continue;
            }
            // A value that is not a number reads as 0.0, so that material sells for nothing.
            itemPrices.put(material, getConfig().getDouble("prices." + name, 0.0));
        }
        // Falls back to EN when unset, and because reload runs this too, a reload undoes any
        // /autosell lang change.
        languageManager.setLanguage(getConfig().getString("language", "EN"));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        UUID uuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;
        // No argument means toggle; the subcommand is lowercased, so STATS works like stats.
        switch (args.length == 0 ? "toggle" : args[0].toLowerCase()) {
            case "toggle":
                // Breaking out of the switch leads to the player-only reply below the switch.
                if (uuid == null) {
                    break;
                }
                // remove returns true only if the UUID was present, so one call both tests the
                // state and switches it off; otherwise the UUID is added.
                if (autoSellEnabled.remove(uuid)) {
                    sender.sendMessage(languageManager.getMessage("autosell-disabled"));
                } else {
                    autoSellEnabled.add(uuid);
                    sender.sendMessage(languageManager.getMessage("autosell-enabled"));
                }
                return true;
            case "stats":
                if (uuid == null) {
                    break;
                }
                sender.sendMessage(languageManager.getMessage("stats", Map.of(
                        "items", String.valueOf(statsManager.getItemsSold(uuid)),
                        "earnings", formatMoney(statsManager.getTotalEarnings(uuid)))));
                for (Map.Entry<String, Integer> entry : statsManager.getItemTypesSold(uuid).entrySet()) {
                    sender.sendMessage(languageManager.getMessage("stats-item", Map.of(
                            "item", entry.getKey(), "amount", String.valueOf(entry.getValue()))));
                }
                return true;
            case "lang":
                // Built before the branches because both the current-language and the not-found
                // replies list the codes.
                String languages = String.join(", ", languageManager.getAvailableLanguages());
                // lang has no player check and the one LanguageManager serves every sender, so any
                // sender changes the messages everyone gets.
                if (args.length < 2) {
                    sender.sendMessage(languageManager.getMessage("language-current", Map.of(
                            "language", languageManager.getCurrentLanguage(), "languages", languages)));
                } else if (languageManager.isLanguageAvailable(args[1])) {
                    languageManager.setLanguage(args[1]);
                    // Reads the code back from the manager instead of echoing args[1]; the tests
                    // expect input es to show as ES.
                    sender.sendMessage(languageManager.getMessage("language-changed", Map.of(
                            "language", languageManager.getCurrentLanguage())));
                } else {
                    sender.sendMessage(languageManager.getMessage("language-not-found", Map.of(
                            "language", args[1], "languages", languages)));
                }
                return true;
            case "reload":
                // Las estadísticas en memoria se conservan: loadStats perdería las ventas sin guardar
                reloadConfig();
                // Languages reload before applyConfig so a language file added since startup can
                // be selected.
                languageManager.reloadLanguages();
                applyConfig();
                sender.sendMessage(languageManager.getMessage("reloaded"));
                return true;
            default:
                // Also reached by any unknown subcommand; each help line is sent as its own
                // message.
                languageManager.getMessageList("help").forEach(sender::sendMessage);
                return true;
        }
        // Solo se llega aquí con un comando de jugador enviado desde la consola
        sender.sendMessage(languageManager.getMessage("player-only"));
        // Every path returns true, which keeps Bukkit from printing the command's usage text.
        return true;
    }

    /**
     * Vende los items al precio configurado y registra la venta
     */
    public void sellItem(Player player, ItemStack item) {
        // Unit price times stack size, e.g. 3 diamonds at 100.0 give 300.0; an unpriced type gives
        // 0.0 yet is still deposited, counted and announced. Taking the items away is left to the
        // caller.
        double price = itemPrices.getOrDefault(item.getType(), 0.0) * item.getAmount();
        economy.depositPlayer(player, price);
        statsManager.addItemsSold(player.getUniqueId(), item.getAmount());
        statsManager.addEarnings(player.getUniqueId(), price);
        player.sendMessage(languageManager.getMessage("item-sold", Map.of(
                "amount", String.valueOf(item.getAmount()),
                "item", item.getType().name(),
                "price", formatMoney(price))));
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator on any server locale and adds no grouping,
     * e.g. 1234.5 becomes 1234.50.
     */
    private static String formatMoney(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    public void debug(String message) {
        // The flag is read on every call, so a reload switches debug output without a restart.
        if (getConfig().getBoolean("debug", false)) {
            getLogger().info("[Debug] " + message);
        }
    }

    public boolean isAutoSellEnabled(UUID uuid) {
        return autoSellEnabled.contains(uuid);
    }

    public Map<Material, Double> getItemPrices() {
        // The live map, not a copy: applyConfig clears and refills this same object on reload.
        return itemPrices;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }
}
