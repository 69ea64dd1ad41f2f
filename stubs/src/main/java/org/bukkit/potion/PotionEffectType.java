// Stand-in for the Bukkit API: only what BeaconEffects calls.
package org.bukkit.potion;

/**
 * Only six constants here; Bukkit defines many more.
 */
public enum PotionEffectType {
    FAST_DIGGING, SPEED, JUMP, DAMAGE_RESISTANCE, INCREASE_DAMAGE, REGENERATION
}
