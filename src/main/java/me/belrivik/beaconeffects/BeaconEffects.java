/*
 * Bukkit plugin entry point. On enable it copies the bundled config.yml into the data folder only
 * when absent, so existing settings survive, then wires the command executor and registers the
 * player listener after starting its repeating effect task.
 */
package me.belrivik.beaconeffects;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import me.belrivik.beaconeffects.commands.MainCMD;

import org.bukkit.plugin.java.JavaPlugin;

public class BeaconEffects extends JavaPlugin {

	/**
	 * Effect names used as config keys under Effects and PLEffects; each needs a matching case in
	 * PotionGetter.getPotionType.
	 */
	private final List<String> types = Arrays.asList("haste", "speed", "jumpboost", "resistance", "strength", "regeneration");
	
	public void onEnable() {
		loadConfig();
		
		getCommand("beaconeffects").setExecutor(new MainCMD(this));
		getServer().getPluginManager().registerEvents(new PlayerListener(this).startTask(), this);
	}
	
	private void loadConfig() {
		File configfile = new File(getDataFolder(), "config.yml");
		if (!configfile.exists()) {
			saveResource("config.yml", false);
		}
	}

	public List<String> getTypes() {
		return types;
	}
}
