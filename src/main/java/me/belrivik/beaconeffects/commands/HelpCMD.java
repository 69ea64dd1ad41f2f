/*
 * Prints usage lines for the main command's subcommands to senders holding beaconeffects.help, and
 * a permission error to everyone else.
 */
package me.belrivik.beaconeffects.commands;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class HelpCMD implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        // The usage lines give the argument order that enable and disable read, after the
        // subcommand name; returning true in every case keeps Bukkit from printing the command's
        // own usage text.
        if (s.hasPermission("beaconeffects.help")) {
            s.sendMessage(ChatColor.GOLD + "/be reload" + ChatColor.AQUA + " Allows premitted users to reload the plugin.");
            s.sendMessage(ChatColor.GOLD + "/be help" + ChatColor.AQUA + " You are here.");
            s.sendMessage(ChatColor.GOLD + "/be list" + ChatColor.AQUA + " Allows premitted users to see which beaconeffects are currently active.");
            s.sendMessage(ChatColor.GOLD + "/be enable <type> <level> <duration> [Player]" + ChatColor.AQUA + " Allows permitted users to enable a specific beacon effect. Duration example: d# or h#m# or d#h#m# or any combo of the 3.");
            s.sendMessage(ChatColor.GOLD + "/be disable <type> <duration> [Player]" + ChatColor.AQUA + " Allows premitted users to disable a specific beacon effect. Duration example: d# or h#m# or d#h#m# or any combo of the 3.");
        } else {
            s.sendMessage(ChatColor.RED + "You have no permission to use that command! (beaconeffects.help)");
        }
        return true;
    }
}
