/*
 * Starts the plugin built into target/classes inside a fresh Server for each test and scripts it
 * with console lines such as join, as, pickup, give and tick. Each test then reads back inventory
 * counts, the balance held by the registered Economy, the messages a sender received or the
 * StatsManager counts.
 */
package com.example.autosell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the stand-in server's console with the plug-in as compiled in target/classes.
class AutoSellTest {

    /**
     * JUnit gives each test its own empty folder, used as the plugins folder, so the plugin data
     * lands in folder/AutoSell and nothing carries over between tests.
     */
    @TempDir
    File folder;
    private Server server;
    private AutoSell plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        // Needs compiled classes and plugin.yml in target/classes, so the main build must run
        // before the tests.
        plugin = (AutoSell) server.load(new File("target/classes"));
    }

    /**
     * Ends by fetching Ann, which throws unless she is online, so use server.run directly after
     * she quits; a failing line is caught and printed by Server.run, not thrown.
     */
    private Player run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        return server.getPlayer("Ann");
    }

    /**
     * Sums every slot because stacks split at 64, e.g. 100 cobblestone sits as 64 and 36.
     */
    private static int count(Player player, Material type) {
        int amount = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            amount += item != null && item.getType() == type ? item.getAmount() : 0;
        }
        return amount;
    }

    private double balance(Player player) {
        return server.getServicesManager().load(Economy.class).getBalance(player);
    }

    private static String last(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    @Test
    void pickupIsSoldOneTickLater() {
        // The server fires the pickup event before adding the items, so all 3 diamonds are still
        // there until tick 1.
        Player ann = run("join Ann", "as Ann autosell", "pickup Ann DIAMOND 3");
        assertEquals(3, count(ann, Material.DIAMOND));
        run("tick 1");
        assertEquals(0, count(ann, Material.DIAMOND));
        assertEquals(300.0, balance(ann));
        assertEquals("Sold 3 DIAMOND for $300.00.", last(ann));
        assertEquals(3, plugin.getStatsManager().getItemsSold(ann.getUniqueId()));
    }

    @Test
    void joinSweepSellsPricedStacksUntilThePlayerQuits() {
        // After 40 ticks the priced cobblestone is gone while the oak logs stay, for a balance of
        // 50.0.
        Player ann = run("join Ann", "as Ann autosell", "give Ann COBBLESTONE 100", "give Ann OAK_LOG 5", "tick 40");
        assertEquals(0, count(ann, Material.COBBLESTONE));
        assertEquals(5, count(ann, Material.OAK_LOG));
        assertEquals(50.0, balance(ann));

        server.run("quit Ann");
        // getPlayer would throw for the offline Ann, so the diamond goes straight into the
        // inventory object; its surviving 80 ticks shows selling stops after quit.
        ann.getInventory().addItem(new ItemStack(Material.DIAMOND, 1));
        server.run("tick 80");
        assertEquals(1, count(ann, Material.DIAMOND));
    }

    @Test
    void statsSurviveARestartAndAreShown() throws Exception {
        run("join Ann", "as Ann autosell", "pickup Ann GOLD_INGOT 2", "tick 1");
        // stop triggers onDisable and so saveStats; start then builds a new server on the same
        // folder, so the saved stats are read back.
        server.stop();
        start();
        Player ann = run("join Ann", "as Ann autosell stats");
        // The rejoined Player is a new object with no messages, so the list holds only the stats
        // reply.
        assertEquals(List.of("You have sold 2 items for $50.00.", "  GOLD_INGOT: 2"), ann.getMessages());
    }

    @Test
    void autosellTurnedOffKeepsEverything() {
        // as Ann toggle finds no command named toggle and its error is only printed, so just the
        // two autosell calls count: on, then off.
        Player ann = run("join Ann", "as Ann autosell", "as Ann toggle", "as Ann autosell toggle", "pickup Ann DIAMOND 3",
                "give Ann COBBLESTONE 10", "tick 40");
        assertEquals("AutoSell disabled.", last(ann));
        assertEquals(3, count(ann, Material.DIAMOND));
        assertEquals(10, count(ann, Material.COBBLESTONE));
        assertEquals(0.0, balance(ann));
    }

    @Test
    void consoleGetsPlayerOnlyAndHelp() {
        run("join Ann", "as console autosell", "as console autosell stats", "as console autosell what");
        List<String> messages = server.getConsoleSender().getMessages();
        // The first two console commands give the player-only reply at indexes 0 and 1; the
        // unknown subcommand sends help from index 2, so index 6 is its fifth line.
        assertEquals("Only players can use this command.", messages.get(1));
        assertEquals(List.of("/autosell [toggle]: on or off", "/autosell help: this list"), List.of(messages.get(2), messages.get(6)));
    }

    @Test
    void langSwitchesMessagesAndRejectsUnknownCodes() {
        Player ann = run("join Ann", "as Ann autosell lang es", "as Ann autosell", "as Ann autosell lang XX");
        assertEquals(List.of("Idioma cambiado a ES.", "AutoSell activado."), ann.getMessages().subList(0, 2));
        assertTrue(last(ann).startsWith("Idioma XX no encontrado. Disponibles: "));
        List.of("EN", "ES", "DE", "FR", "IT", "PT", "RU", "EN_GB").forEach(code -> assertTrue(last(ann).contains(code)));
    }

    @Test
    void reloadReadsPricesAndLanguageWithEnglishFallback() throws Exception {
        File data = new File(folder, "AutoSell");
        // Written after startup, so the plugin sees these files only on reload; EO has no reloaded
        // key, which then comes from the replaced EN file.
        Files.writeString(new File(data, "languages/EO.yml").toPath(), "autosell-enabled: AutoSell ŝaltita.\n");
        Files.writeString(new File(data, "languages/EN.yml").toPath(), "reloaded: Recargado a mano.\n");
        Files.writeString(new File(data, "config.yml").toPath(), "language: EO\nprices:\n  DIAMOND: 1.5\n");
        Player ann = run("join Ann", "as Ann autosell reload", "as Ann autosell", "pickup Ann DIAMOND 2", "tick 1");
        // Prices now come only from the new file: 2 diamonds at 1.5 give 3.00.
        assertEquals(List.of("Recargado a mano.", "AutoSell ŝaltita.", "Sold 2 DIAMOND for $3.00."), ann.getMessages());
    }
}
