// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.command;

import java.util.List;

public interface CommandSender {
    String getName();

    /**
     * Bukkit's CommandSender has no getMessages.
     */
    List<String> getMessages();

    default void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
        getMessages().add(message);
    }
}
