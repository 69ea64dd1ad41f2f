// Stand-in for the Bukkit API: only what BeaconEffects calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(String name) {
        // Matches whole names only, ignoring case, unlike Bukkit, whose getPlayer also accepts a
        // name prefix.
        return server.getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return server.getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
