/*
 * Handles the enable subcommand, which grants or extends a beacon effect at a given level, either
 * server-wide or for one online player, and completes types and player names. onCommand checks the
 * arguments, type and permission, resolves the config path and computes the new expiry through
 * DateHandler. It then stores the expiry and level, saves, and applies the potion to the affected
 * players. It writes the same Effects and PLEffects keys that the disable and list subcommands
 * read.
 */
package me.belrivik.beaconeffects.commands;

import com.google.common.collect.Lists;

import java.util.List;

import me.belrivik.beaconeffects.BeaconEffects;
import me.belrivik.beaconeffects.DateHandler;
import me.belrivik.beaconeffects.PotionGetter;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EnableCMD implements CommandExecutor, TabCompleter
{

    /**
     * Plugin instance that gives the permitted types and the config where expiry and level are
     * stored.
     */
    private final BeaconEffects m;

    public EnableCMD( BeaconEffects pl )
    {
        m = pl;
    }

    @Override
    public boolean onCommand( CommandSender s, Command cmd, String label, String[] args )
    {
        // Index 0 holds the subcommand name, so the type, level and duration are at indexes 1 to 3
        // and the optional player is at index 4.
        if ( args.length < 4 )
        {
            s.sendMessage( ChatColor.RED + "Don't forget to include an effect type, level of the effect and duration!" );
            return true;
        }
        String type = args[ 1 ].toLowerCase();
        if ( !m.getTypes().contains( type ) )
        {
            s.sendMessage( ChatColor.RED + "Permitted beacon effect types: haste, speed, jumpboost, resistance, strength, regeneration!" );
            return true;
        }
        if ( !s.hasPermission( "beaconeffects.enable." + type ) )
        {
            s.sendMessage( ChatColor.RED + "You have no permission to enable that type of beacon effect! (beaconeffects.enable." + type + ")" );
            return true;
        }
        // A non-numeric level such as "two" or "-1" leaves the default 0; Bukkit amplifiers start
        // at 0, which shows in game as level I.
        int level = 0;
        if ( StringUtils.isNumeric( args[ 2 ] ) )
        {
            level = Integer.parseInt( args[ 2 ] );
        }
        boolean all = true;
        // Global effects use Effects.<type>; a named player switches to PLEffects.<uuid>.<type>.
        String path = "Effects." + type + ".";
        Player target = null;
        if ( args.length > 4 )
        {
            target = Bukkit.getPlayer( args[ 4 ] );
            if ( target == null || !target.isOnline() )
            {
                s.sendMessage( ChatColor.RED + "That player is not online!" );
                return true;
            } else
            {
                all = false;
                path = "PLEffects." + target.getUniqueId().toString() + "." + type + ".";
            }
        }
        int[] time = DateHandler.getTime( args[ 3 ] );
        // When getTimePast reports false for the stored expiry, the duration is added onto that
        // stored date, so enabling again extends a running effect; otherwise a fresh date is built
        // from the duration alone. A missing entry reads as the all-zero placeholder date.
        String date = !DateHandler.getTimePast( m.getConfig().getString( path + "duration", "00/00/0000 00:00:00" ) ) ? DateHandler.addToDate( m.getConfig().getString( path + "duration", "00/00/0000 00:00:00" ), time[ 0 ], time[ 1 ], time[ 2 ] ) : DateHandler.addTime( time[ 0 ], time[ 1 ], time[ 2 ] );
        int total = DateHandler.getSecsTill( date );
        m.getConfig().set( path + "duration", date );
        // The level is overwritten on every call, even when only extending, so the latest
        // command's level wins.
        m.getConfig().set( path + "level", level );
        m.saveConfig();
        PotionEffectType ptype = PotionGetter.getPotionType( type );
        if ( all )
        {
            for ( Player ptarget : Bukkit.getOnlinePlayers() )
            {
                ptarget.removePotionEffect( ptype );
                // The old effect is removed first so the new duration and level replace it; total
                // seconds times 20 gives ticks, for example 3600 seconds become 72000 ticks.
                ptarget.addPotionEffect( new PotionEffect( ptype, total * 20, level ) );
            }
        } else
        {
            target.removePotionEffect( ptype );
            target.addPotionEffect( new PotionEffect( ptype, total * 20, level ) );
        }
        s.sendMessage( ChatColor.AQUA + "BeaconEffect " + ChatColor.GOLD + type.toUpperCase() + ChatColor.AQUA + " is now in effect" + (all ? "" : " for " + target.getName()) + " with a total of " + total + " seconds." );
        return true;
    }

    @Override
    public List< String > onTabComplete( CommandSender s, Command cmd, String label, String[] args )
    {
        // Types are suggested at the second argument and player names at the fifth, matching the
        // positions onCommand reads.
        List< String > tab = Lists.newArrayList();
        if ( args.length == 2 )
        {
            for ( String type : m.getTypes() )
            {
                if ( type.toLowerCase().startsWith( args[ 1 ].toLowerCase() ) )
                {
                    tab.add( type );
                }
            }
        }
        if ( args.length == 5 )
        {
            for ( Player p : Bukkit.getOnlinePlayers() )
            {
                if ( p.getName().toLowerCase().startsWith( args[ 4 ].toLowerCase() ) )
                {
                    tab.add( p.getName() );
                }
            }
        }
        return tab;
    }
}
