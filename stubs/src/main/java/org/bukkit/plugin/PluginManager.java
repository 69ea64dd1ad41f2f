// Stand-in for the Bukkit API: only what BeaconEffects calls.
// The server's part: event handlers and enabled plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<Plugin> enabled = new HashSet<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, while Bukkit also takes the listener class's own
        // non-public handlers and orders them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls each handler whose parameter takes this event. */
    public void callEvent(Object event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            try {
                plugin.onEnable();
                System.out.println(plugin.getName() + " is enabled");
            } catch (RuntimeException e) {
                e.printStackTrace();
                disablePlugin(plugin);
            }
        }
    }

    /** Drops the plug-in's event handlers and cancels its tasks. */
    public void disablePlugin(Plugin plugin) {
        // No onDisable is called here, unlike Bukkit, which calls it before cancelling the
        // plug-in's tasks and listeners.
        if (enabled.remove(plugin)) {
            handlers.removeIf(handler -> handler.plugin() == plugin);
            Bukkit.getServer().cancelTasks(plugin);
            System.out.println(plugin.getName() + " is disabled");
        }
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }
}
