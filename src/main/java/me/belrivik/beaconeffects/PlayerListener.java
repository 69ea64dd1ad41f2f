/*
 * Keeps players' potion effects in step with the expiry dates in the config. Global entries under
 * Effects.<type> and per-player entries under PLEffects.<uuid>.<type> are merged in
 * setActiveEffects, which runs on join, one tick after respawn, and every five seconds for all
 * online players. On quit, effect types that still have an unexpired entry are stripped, to be
 * granted again on the next join.
 */
package me.belrivik.beaconeffects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerListener implements Listener {

	private final BeaconEffects plugin;

	public PlayerListener(BeaconEffects plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {		
		setActiveEffects(e.getPlayer());
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e) {	
		Player p = e.getPlayer();
		// An effect is removed if either its global or its per-player entry is still unexpired.
		for (PotionEffect pe : p.getActivePotionEffects()) {	
			if (!DateHandler.getTimePast(plugin.getConfig().getString("Effects." + PotionGetter.getTypePotion(pe.getType()) + ".duration", "00/00/0000 00:00:00"))) {
				e.getPlayer().removePotionEffect(pe.getType());
			}				
			if (!DateHandler.getTimePast(plugin.getConfig().getString("PLEffects." + p.getUniqueId().toString() + "." + PotionGetter.getTypePotion(pe.getType()) + ".duration", "00/00/0000 00:00:00"))) {
				e.getPlayer().removePotionEffect(pe.getType());
			}			
		}	
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e) {
		// Deferred by one tick so the effects are applied after the respawn event has been
		// handled.
		new BukkitRunnable() {
			public void run() {
				setActiveEffects(e.getPlayer());
			}			
		}.runTaskLater(plugin, 1L);		
	}
	
	/**
	 * For each type a global effect is built first; the player's own entry replaces it if its
	 * level is higher, or the same with a longer duration. With global level 1 and player level 2,
	 * the player's effect wins.
	 */
	private void setActiveEffects(Player p) {
		for (String type : plugin.getTypes()) {
			PotionEffect pt = null;
			if (!DateHandler.getTimePast(plugin.getConfig().getString("Effects." + type + ".duration", "00/00/0000 00:00:00"))) {
				pt = new PotionEffect(PotionGetter.getPotionType(type),
				DateHandler.getSecsTill(plugin.getConfig().getString("Effects." + type + ".duration", "00/00/0000 00:00:00")) * 20,
				plugin.getConfig().getInt("Effects." + type + ".level",0));
			}
			if (!DateHandler.getTimePast(plugin.getConfig().getString("PLEffects." + p.getUniqueId().toString() + "." + type + ".duration", "00/00/0000 00:00:00"))) {
				int level = plugin.getConfig().getInt("PLEffects." + p.getUniqueId().toString() + "." + type + ".level",0);
				if (pt == null || pt.getAmplifier() < level || (pt.getAmplifier() == level && pt.getDuration() < DateHandler.getSecsTill(plugin.getConfig().getString("PLEffects." + p.getUniqueId().toString() + "." + type + ".duration", "00/00/0000 00:00:00")) * 20)) {
					pt = new PotionEffect(PotionGetter.getPotionType(type),
					DateHandler.getSecsTill(plugin.getConfig().getString("PLEffects." + p.getUniqueId().toString() + "." + type + ".duration", "00/00/0000 00:00:00")) * 20,
					level);
				}
			}
			if (pt != null) {
				// Removing the type first makes the computed effect replace whatever the player
				// currently has.
				p.removePotionEffect(pt.getType());
				p.addPotionEffect(pt);
			}
		}
	}
	
    /**
     * First run after 100 ticks, then every 100 ticks; returns this so onEnable can register the
     * same instance.
     */
    public PlayerListener startTask() {
        new BukkitRunnable() {
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    setActiveEffects(p);
                }
            }
        }.runTaskTimer(plugin, 100L, 100L);
        return this;
    }
}
