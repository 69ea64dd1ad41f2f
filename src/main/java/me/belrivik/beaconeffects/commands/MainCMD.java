/*
 * Dispatches the plugin's root command to subcommand handlers by its first argument and routes tab
 * completion the same way. The constructor builds one handler per subcommand around the shared
 * plugin instance; enable and disable go into both maps because they also complete arguments.
 * Handlers receive the full argument array, so each reads its own parameters from index 1 on.
 */
package me.belrivik.beaconeffects.commands;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.belrivik.beaconeffects.BeaconEffects;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MainCMD implements CommandExecutor, TabCompleter
{

    /**
     * Maps subcommand names to handlers; only enable and disable also appear in subCompleters.
     */
    private HashMap< String, CommandExecutor > subCommands;
    private HashMap< String, TabCompleter > subCompleters;

    public MainCMD( BeaconEffects pl )
    {
        this.subCommands = Maps.newHashMap();
        this.subCompleters = Maps.newHashMap();

        subCommands.put( "reload", new ReloadCMD( pl ) );
        subCommands.put( "help", new HelpCMD() );
        subCommands.put( "list", new ListCMD( pl ) );

        setCommandAndCompleter( "enable", new EnableCMD( pl ) );
        setCommandAndCompleter( "disable", new DisableCMD( pl ) );
    }

    @Override
    public boolean onCommand( CommandSender s, Command cmd, String label, String[] args )
    {
        // Names match case-insensitively, so LIST reaches the list handler; no argument or an
        // unknown one falls through to the banner.
        if ( args.length != 0 )
        {
            for ( Map.Entry< String, CommandExecutor > entry : subCommands.entrySet() )
            {
                if ( entry.getKey().equalsIgnoreCase( args[ 0 ] ) )
                {
                    return entry.getValue().onCommand( s, cmd, label, args );
                }
            }
        }
        s.sendMessage( "Beacon Effects v1.0 by Brightfield (edited by Stonewick) || Use '/" + label + " help' for a list of commands!" );
        return true;
    }

    @Override
    public List< String > onTabComplete( CommandSender s, Command cmd, String label, String[] args )
    {
        if ( args.length == 0 )
        {
            return new ArrayList<>( subCommands.keySet() );
        }

        // Once the first argument names enable or disable, completion is handed to that handler;
        // otherwise only the first argument gets suggestions, taken by prefix from every
        // subcommand name.
        for ( Map.Entry< String, TabCompleter > entry : subCompleters.entrySet() )
        {
            if ( entry.getKey().equalsIgnoreCase( args[ 0 ] ) )
            {
                return entry.getValue().onTabComplete( s, cmd, label, args );
            }
        }

        List< String > tab = Lists.newArrayList();

        if ( args.length == 1 )
        {
            for ( String c : subCommands.keySet() )
            {
                if ( c.toLowerCase().startsWith( args[ 0 ].toLowerCase() ) )
                {
                    tab.add( c );
                }
            }
        }
        return tab;
    }

    /**
     * The object must implement both CommandExecutor and TabCompleter, or the cast throws
     * ClassCastException while the constructor runs.
     */
    private void setCommandAndCompleter( String name, Object commandAndCompleter )
    {
        subCommands.put( name, ( CommandExecutor ) commandAndCompleter );
        subCompleters.put( name, ( TabCompleter ) commandAndCompleter );
    }
}
