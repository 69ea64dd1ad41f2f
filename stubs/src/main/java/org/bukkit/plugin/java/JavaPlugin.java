// Stand-in for the Bukkit API: only what BeaconEffects calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the stand-in server when it loads the plug-in. */
    public void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            // Loads no defaults, unlike Bukkit, whose config falls back to the jar's config.yml
            // for keys the file lacks.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies a file of the plug-in's jar into the data folder. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            file.getParentFile().mkdirs();
            // An existing file is kept silently, while Bukkit logs a warning that it already
            // exists.
            if (replace || !file.exists()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
