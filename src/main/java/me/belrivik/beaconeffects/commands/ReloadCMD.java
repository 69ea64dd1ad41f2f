/*
 * Reloads the plugin by disabling it and enabling it again through the plugin manager, for senders
 * holding beaconeffects.reload.
 */
package me.belrivik.beaconeffects.commands;

import me.belrivik.beaconeffects.BeaconEffects;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCMD implements CommandExecutor {

    private final BeaconEffects m;

    public ReloadCMD(BeaconEffects pl) {
        m = pl;
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        if (s.hasPermission("beaconeffects.reload")) {
            Bukkit.getPluginManager().disablePlugin(m);
            Bukkit.getPluginManager().enablePlugin(m);
            // Success is read back from the plugin manager rather than assumed, so a failure while
            // enabling produces the unsuccessful message.
            if (Bukkit.getPluginManager().isPluginEnabled(m)) {
                s.sendMessage(ChatColor.GOLD + "[" + ChatColor.DARK_AQUA + "Beacon Effects" + ChatColor.GOLD + "]" + ChatColor.GREEN + " Reloaded successfully!");
            } else {
                s.sendMessage(ChatColor.GOLD + "[" + ChatColor.DARK_AQUA + "Beacon Effects" + ChatColor.GOLD + "]" + ChatColor.RED + " Reloaded unsuccessfully!");
            }
        } else {
            s.sendMessage(ChatColor.RED + "You have no permission to use that command! (beaconeffects.reload)");
        }
        return true;
    }
}
