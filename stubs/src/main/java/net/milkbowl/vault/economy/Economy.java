// Stand-in for Vault's API, not the real thing.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    /**
     * Returns nothing here, while Vault's returns an EconomyResponse.
     */
    void depositPlayer(Player player, double amount);

    double getBalance(Player player);
}
