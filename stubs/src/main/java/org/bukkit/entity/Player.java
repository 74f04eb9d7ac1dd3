// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
    private final String name;
    private final PlayerInventory inventory;
    private final List<String> messages = new ArrayList<>();
    private boolean online = true;

    public Player(String name, PlayerInventory inventory) { this.name = name; this.inventory = inventory; }
    public String getName() { return name; }
    public List<String> getMessages() { return messages; }
    // as on an offline-mode server
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    public PlayerInventory getInventory() { return inventory; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    /**
     * Does nothing here; in Bukkit it resends the inventory to the client.
     */
    public void updateInventory() { }
}
