/*
 * Handles the disable subcommand, which shortens or clears a beacon effect's stored expiry, either
 * server-wide or for one online player, and suggests effect types and player names while typing.
 * onCommand checks the type and permission and picks the config path. It then subtracts the given
 * duration from the stored expiry through DateHandler, saves the config, and reapplies or strips
 * the potion on the affected players.
 */
package me.belrivik.beaconeffects.commands;

import com.google.common.collect.Lists;

import java.util.List;

import me.belrivik.beaconeffects.BeaconEffects;
import me.belrivik.beaconeffects.DateHandler;
import me.belrivik.beaconeffects.PotionGetter;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DisableCMD implements CommandExecutor, TabExecutor {

    /**
     * Plugin instance that supplies the permitted effect types and the config that holds expiry
     * dates and levels.
     */
    private final BeaconEffects m;

    public DisableCMD(BeaconEffects pl) {
        m = pl;
    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        // args[0] is the subcommand name passed through by the dispatcher, so the type, duration
        // and optional player sit at indexes 1 to 3.
        if (args.length < 3) {
            s.sendMessage(ChatColor.RED + "Don't forget to include an effect type and duration!");
            return true;
        }
        String type = args[1].toLowerCase();
        if (!m.getTypes().contains(type)) {
            s.sendMessage(ChatColor.RED + "Permitted beacon effect types: haste, speed, jumpboost, resistance, strength, regeneration!");
            return true;
        }
        if (!s.hasPermission("beaconeffects.disable." + type)) {
            s.sendMessage(ChatColor.RED + "You have no permission to disable that type of beacon effect! (beaconeffects.disable." + type + ")");
            return true;
        }
        boolean all = true;
        // Global effects live under Effects.<type>; naming a player switches to
        // PLEffects.<uuid>.<type>, so only that player's entry changes.
        String path = "Effects." + type + ".";
        Player target = null;
        if (args.length > 3) {
            target = Bukkit.getPlayer(args[3]);
            if (target == null || !target.isOnline()) {
                s.sendMessage(ChatColor.RED + "That player is not online!");
                return true;
            } else {
                all = false;
                path = "PLEffects." + target.getUniqueId().toString() + "." + type + ".";
            }
        }
        int[] time = DateHandler.getTime(args[2]);
        // An absent entry falls back to the all-zero placeholder date, the same value written back
        // when an effect is cleared.
        String date = DateHandler.removeTime(m.getConfig().getString(path + "duration", "00/00/0000 00:00:00"), time[0], time[1], time[2]);
        int total = DateHandler.getSecsTill(date);
        // A negative number of seconds means the shortened expiry is already past, so the entry is
        // reset and its level zeroed instead of a past date being stored.
        boolean remove = total < 0;
        m.getConfig().set(path + "duration", remove ? "00/00/0000 00:00:00" : date);
        if (remove) {
            m.getConfig().set(path + "level", 0);
        }
        // The level read below when reapplying comes from this updated config.
        m.saveConfig();
        PotionEffectType ptype = PotionGetter.getPotionType(type);
        if (all) {
            for (Player ptarget : Bukkit.getOnlinePlayers()) {
                ptarget.removePotionEffect(ptype);
                if (!remove) {
                    // Potion durations are in ticks, 20 per second, so 90 remaining seconds become
                    // 1800 ticks; the old effect is removed first so the shorter one replaces it.
                    ptarget.addPotionEffect(new PotionEffect(ptype, total * 20, m.getConfig().getInt(path + "level", 0)));
                }
            }
        } else {
            target.removePotionEffect(ptype);
            if (!remove) {
                target.addPotionEffect(new PotionEffect(ptype, total * 20, m.getConfig().getInt(path + "level", 0)));
            }
        }
        if (remove) {
            s.sendMessage(ChatColor.AQUA + "BeaconEffect " + ChatColor.GOLD + args[1].toUpperCase() + ChatColor.AQUA + " has been removed" + (all ? "." : " from " + target.getName() + "."));
        } else {
            s.sendMessage(ChatColor.AQUA + "BeaconEffect " + ChatColor.GOLD + type.toUpperCase() + ChatColor.AQUA + " is now set to a total of " + total + " seconds" + (all ? "." : " for " + target.getName() + "."));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender s, Command cmd, String label, String[] args) {
        // Completes the type at the second argument and online player names at the fourth; any
        // other position gets an empty list.
        List<String> tab = Lists.newArrayList();
        if (args.length == 2) {
            for (String type : m.getTypes()) {
                if (type.toLowerCase().startsWith(args[1].toLowerCase())) {
                    tab.add(type);
                }
            }
        }
        if (args.length == 4) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(args[3].toLowerCase())) {
                    tab.add(p.getName());
                }
            }
        }
        return tab;
    }
}
