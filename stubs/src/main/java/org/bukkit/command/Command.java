// Stand-in for the Bukkit API: only what BeaconEffects calls.
package org.bukkit.command;

/**
 * Bukkit's Command holds name, label, aliases and permission; this one is empty.
 */
public class Command {
}
