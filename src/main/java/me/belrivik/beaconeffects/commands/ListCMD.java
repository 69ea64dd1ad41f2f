/*
 * Lists the beacon effects whose stored expiry getTimePast does not report as past: first the
 * server-wide ones under Effects, then per-player ones under PLEffects, each with type, level and
 * expiry date. It only reads the config entries that the enable and disable subcommands write.
 */
package me.belrivik.beaconeffects.commands;

import java.util.UUID;

import me.belrivik.beaconeffects.BeaconEffects;
import me.belrivik.beaconeffects.DateHandler;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCMD implements CommandExecutor {

    /**
     * Plugin instance whose type list and config are read.
     */
    private final BeaconEffects m;

    public ListCMD(BeaconEffects pl) {
        m = pl;
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        if (!s.hasPermission("beaconeffects.list")) {
            s.sendMessage(ChatColor.RED + "You have no permission to use that command! (beaconeffects.list)");
            return true;
        }
        s.sendMessage(ChatColor.DARK_GREEN + "Currently active Beacon Effects:");
        for (String type : m.getTypes()) {
            // Types with no entry fall back to the all-zero placeholder date and are tested with
            // getTimePast like any other date.
            if (!DateHandler.getTimePast(m.getConfig().get("Effects." + type + ".duration", "00/00/0000 00:00:00").toString())) {
                s.sendMessage(ChatColor.GOLD + type.toUpperCase() + " " + m.getConfig().get("Effects." + type + ".level", 0) + ChatColor.AQUA + " Until: " + m.getConfig().get("Effects." + type + ".duration", "00/00/0000 00:00:00"));
            }
        }
        // The PLEffects section exists only once a per-player effect has been stored, so it is
        // checked before its keys are read.
        if (m.getConfig().isConfigurationSection("PLEffects")) {
            for (String player : m.getConfig().getConfigurationSection("PLEffects").getKeys(false)) {
                // Keys are player UUID strings; the raw key is shown when it does not parse, which
                // makes UUID.fromString throw, or when getPlayer returns null because that player
                // is offline.
                String displayName = player;
                try {
                    Player p = Bukkit.getPlayer(UUID.fromString(player));
                    if (p != null) {
                        displayName = p.getName();
                    }
                } catch (Exception ex) {
                }
                for (String type : m.getTypes()) {
                    if (!DateHandler.getTimePast(m.getConfig().get("PLEffects." + player + "." + type + ".duration", "00/00/0000 00:00:00").toString())) {
                        s.sendMessage(ChatColor.GOLD + type.toUpperCase() + " " + m.getConfig().get("PLEffects." + player + "." + type + ".level", 0) + ChatColor.AQUA + " Until: " + m.getConfig().get("PLEffects." + player + "." + type + ".duration", "00/00/0000 00:00:00") + " For: " + displayName);
                    }
                }
            }
        }
        return true;
    }
}
