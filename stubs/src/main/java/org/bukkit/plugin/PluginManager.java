// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            // Handlers run in registration order with no priorities, and a handler's exception
            // propagates; Bukkit logs it instead.
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
        }
    }

    public void enablePlugin(JavaPlugin plugin) { plugins.add(plugin); plugin.onEnable(); }
    public void disablePlugin(JavaPlugin plugin) { if (plugins.remove(plugin)) plugin.onDisable(); }
    public List<JavaPlugin> getPlugins() { return new ArrayList<>(plugins); }
}
