package com.example.autosell;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Sells saleable items for players who have autosell on, both right after a pickup and on a
 * repeating per-player inventory sweep.
 */
public class InventoryListener implements Listener {

    private final AutoSell plugin;

    public InventoryListener(AutoSell plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityPickupItem(EntityPickupItemEvent event) {
        // Verificar si es un jugador
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();

        // Verificar si el jugador tiene el autosell activado
        if (!plugin.isAutoSellEnabled(player.getUniqueId())) {
            return;
        }

        // Obtener el item que se está recogiendo
        ItemStack item = event.getItem().getItemStack().clone();

        // Verificar si el item es vendible
        if (!plugin.getItemPrices().containsKey(item.getType())) {
            return; // Si no es vendible, no hacer nada
        }

        // Verificar el límite de items por tick (solo se registra en el log de depuración)
        int maxItemsPerTick = plugin.getConfig().getInt("advanced.max-items-per-tick", 64);
        // This limit is only logged and never caps the amount sold; a stack of 100 with the
        // default 64 is still sold in full.
        if (item.getAmount() > maxItemsPerTick) {
            plugin.debug("Item excede el límite por tick: " + item.getAmount() + " > " + maxItemsPerTick);
        }

        // Usar un BukkitRunnable para procesar la venta un tick después
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack toRemove = item.clone();

                // Verificar si el jugador todavía tiene el item en su inventario
                int amountInInventory = 0;
                for (ItemStack invItem : player.getInventory().getContents()) {
                    if (invItem != null && invItem.isSimilar(item)) {
                        amountInInventory += invItem.getAmount();
                    }
                }

                // Sells no more than was picked up, even if the player holds more similar items,
                // and no more than is still present if some moved away during the tick.
                int removeAmount = Math.min(item.getAmount(), amountInInventory);

                if (removeAmount > 0) {
                    toRemove.setAmount(removeAmount);

                    // Remover los items del inventario y venderlos
                    player.getInventory().removeItem(toRemove);
                    plugin.sellItem(player, toRemove);

                    // Registrar estadísticas por tipo de item
                    plugin.getStatsManager().addItemTypeSold(
                            player.getUniqueId(),
                            item.getType().name(),
                            removeAmount
                    );

                    // Actualizar el inventario del jugador para que vea los cambios
                    player.updateInventory();
                }
            }
        }.runTaskLater(plugin, 1L);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        int checkInterval = plugin.getConfig().getInt("advanced.check-interval-ticks", 40);

        // One timer starts per join and stops itself on the first run after the player goes
        // offline, so a rejoin starts a fresh timer.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                if (plugin.isAutoSellEnabled(player.getUniqueId())) {
                    for (ItemStack item : player.getInventory().getContents()) {
                        if (item != null && plugin.getItemPrices().containsKey(item.getType())) {
                            plugin.sellItem(player, item.clone());
                            plugin.getStatsManager().addItemTypeSold(
                                    player.getUniqueId(),
                                    item.getType().name(),
                                    item.getAmount()
                            );
                            // Removes every stack equal to this one, so earlier identical stacks
                            // in the same pass may already be gone when reached.
                            player.getInventory().remove(item);
                        }
                    }
                    player.updateInventory();
                }
            }
        }.runTaskTimer(plugin, checkInterval, checkInterval);
    }
}
