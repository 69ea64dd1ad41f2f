/*
 * Drives the BeaconEffects plug-in end to end through console lines and server ticks, and checks
 * the players' active potion effects, the config.yml saved under plugins/BeaconEffects, and the
 * printed replies. Before each test a new Server over a fresh temporary folder loads the plug-in
 * from the test class path and has Alice and Bob join. The run helper captures standard output
 * because replies are printed, and ticks advances scheduled tasks.
 */
package me.belrivik.beaconeffects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server, as it loads and runs it. */
class BeaconEffectsTest {

    /**
     * JUnit gives each test a new empty directory, so a config saved in one test never reaches the
     * next.
     */
    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Creating the Server also makes it the one behind Bukkit's static methods, so effect()
        // and the plug-in see this test's players.
        server = new Server(folder);
        server.load(getClass().getClassLoader());
        run("join Alice", "join Bob");
    }

    /** Runs console lines and returns what they print. */
    String run(String... lines) {
        // Replies are printed, not returned, so System.out goes to a buffer; the finally restores
        // it even when a command throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            for (String line : lines) {
                server.console(line);
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    PotionEffect effect(String player, PotionEffectType type) {
        return Bukkit.getPlayer(player).getActivePotionEffects().stream().filter(e -> e.getType() == type).findFirst().orElse(null);
    }

    /**
     * A missing effect fails with a NullPointerException. Ticks divided by 20 give seconds,
     * compared within 2 because time passes before the check: 71980 ticks is 3599 seconds against
     * 3600.
     */
    void assertEffect(String player, PotionEffectType type, int amplifier, int seconds) {
        PotionEffect effect = effect(player, type);
        assertEquals(amplifier, effect.getAmplifier());
        assertEquals(seconds, effect.getDuration() / 20, 2);
    }

    YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/BeaconEffects/config.yml"));
    }

    @Test
    void startSavesTheConfigAndKeepsAnExistingOne() throws Exception {
        File file = new File(folder, "plugins/BeaconEffects/config.yml");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(file.toPath()));
        Files.writeString(file.toPath(), "Effects: {}\n");
        // A second load on the same folder must keep the hand-edited file rather than copy the
        // bundled one over it.
        new Server(folder).load(getClass().getClassLoader());
        assertEquals("Effects: {}\n", Files.readString(file.toPath()));
    }

    @Test
    void versionLineAndHelp() {
        assertEquals("Beacon Effects v1.0 by Brightfield (edited by Stonewick) || Use '/be help' for a list of commands!\n", run("be"));
        String help = run("/beaconeffects help");
        assertEquals(5, help.lines().count());
        assertTrue(help.startsWith("/be reload Allows premitted users to reload the plugin.\n"));
    }

    @Test
    void enableForAllSavesAndExtends() {
        // The reply must give between 3590 and 3599 seconds for one hour; exactly 3600 would not
        // match.
        assertTrue(run("be enable speed 1 h1").matches("BeaconEffect SPEED is now in effect with a total of 359\\d seconds.\n"));
        assertEffect("Alice", PotionEffectType.SPEED, 1, 3600);
        assertEffect("Bob", PotionEffectType.SPEED, 1, 3600);
        assertFalse(DateHandler.getTimePast(config().getString("Effects.speed.duration", null)));
        assertEquals(1, config().getInt("Effects.speed.level", 0));
        // A second enable of the same type adds to the remaining hour: 3600 + 1800 = 5400 seconds,
        // checked on Bob.
        run("be enable speed 1 m30");
        assertEffect("Bob", PotionEffectType.SPEED, 1, 5400);
    }

    @Test
    void enableForOnePlayer() {
        run("be enable haste 2 h2 Alice");
        assertEffect("Alice", PotionEffectType.FAST_DIGGING, 2, 7200);
        assertNull(effect("Bob", PotionEffectType.FAST_DIGGING));
        // Per-player entries sit under PLEffects, keyed by the player's UUID string rather than
        // the name, beside the global Effects section.
        String uuid = Bukkit.getPlayer("Alice").getUniqueId().toString();
        assertEquals(2, config().getInt("PLEffects." + uuid + ".haste.level", 0));
    }

    @Test
    void disableShortensThenRemoves() {
        run("be enable speed 1 h1", "be enable speed 2 h1 Alice");
        // A disable with a duration subtracts it from the global effect: 3600 − 1800 leaves 1800
        // seconds, reported as 1790 to 1799.
        assertTrue(run("be disable speed m30").matches("BeaconEffect SPEED is now set to a total of 179\\d seconds.\n"));
        assertEffect("Bob", PotionEffectType.SPEED, 1, 1800);
        // A day is more than the 30 minutes left, so the global effect is removed and its saved
        // duration and level are reset.
        assertEquals("BeaconEffect SPEED has been removed.\n", run("be disable speed d1"));
        assertNull(effect("Bob", PotionEffectType.SPEED));
        assertEquals("00/00/0000 00:00:00", config().getString("Effects.speed.duration", null));
        assertEquals(0, config().getInt("Effects.speed.level", 1));
        // Alice's own entry is separate from the global one and is removed only by a disable
        // naming her.
        assertEquals("BeaconEffect SPEED has been removed from Alice.\n", run("be disable speed d1 Alice"));
        assertNull(effect("Alice", PotionEffectType.SPEED));
    }

    @Test
    void listShowsGlobalAndPlayerEffects() {
        run("be enable speed 1 h1", "be enable haste 2 h1 Alice");
        String[] lines = run("be list").split("\n");
        assertEquals("Currently active Beacon Effects:", lines[0]);
        assertTrue(lines[1].startsWith("SPEED 1 Until: "));
        assertTrue(lines[2].startsWith("HASTE 2 Until: ") && lines[2].endsWith(" For: Alice"));
        assertEquals(3, lines.length);
    }

    @Test
    void reloadKeepsOneRepeatingTask() {
        assertTrue(run("be reload").endsWith("[Beacon Effects] Reloaded successfully!\n"));
        // Exactly one pending task means reloading must not leave the old repeating task beside a
        // new one.
        assertEquals(1, server.getPendingTasks());
        run("be enable speed 1 h1", "join Carol");
        assertEffect("Carol", PotionEffectType.SPEED, 1, 3600);
    }

    @Test
    void tabCompletion() {
        // The trailing space leaves an empty last argument, so every first-argument choice comes
        // back; the printed list holds five, counted by its commas.
        assertEquals(5, run("tab be ").split(",").length);
        // A partial name in the player slot completes to Alice after both enable and disable
        // arguments.
        assertEquals("[enable]\n[speed]\n[Alice]\n[Alice]\n",
                run("tab be en", "tab be enable sp", "tab be enable speed 1 h1 Al", "tab be disable speed h1 Al"));
    }

    @Test
    void listenerGivesEffectsOnJoinRespawnAndEveryHundredTicks() {
        run("be enable speed 1 h1", "join Carol");
        assertEffect("Carol", PotionEffectType.SPEED, 1, 3600);
        // The server clears every effect before firing the respawn event, and the effect is
        // expected back only after the next tick, not at once.
        run("respawn Carol");
        assertNull(effect("Carol", PotionEffectType.SPEED));
        ticks(1);
        assertEffect("Carol", PotionEffectType.SPEED, 1, 3600);
        Bukkit.getPlayer("Carol").removePotionEffect(PotionEffectType.SPEED);
        // 1 + 98 = 99 ticks have passed since the server started, so the periodic refresh must not
        // have run yet; the 100th tick restores the effect.
        ticks(98);
        assertNull(effect("Carol", PotionEffectType.SPEED));
        ticks(1);
        assertEffect("Carol", PotionEffectType.SPEED, 1, 3600);
    }

    @Test
    void quitTakesOnlyTheEffectsOfActiveBeaconEffects() {
        run("be enable speed 1 h1", "be enable haste 1 h1 Alice");
        Player alice = Bukkit.getPlayer("Alice");
        alice.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 200, 0));
        run("quit Alice");
        // alice still refers to the same object after she quits, so the check reads what quitting
        // left: jump only.
        assertEquals(List.of(PotionEffectType.JUMP), alice.getActivePotionEffects().stream().map(PotionEffect::getType).toList());
    }

    @Test
    void joinGivesTheStrongerOrLongerOfGlobalAndPlayerEffect() {
        // On rejoining, a higher level wins and an equal level takes the longer time: speed is
        // Alice's level 2 for 600 s, haste her 5 hours (18000 s), strength the global level 2 for
        // 3600 s.
        run("be enable speed 1 h1", "be enable speed 2 m10 Alice",
                "be enable haste 1 h1", "be enable haste 1 h5 Alice",
                "be enable strength 2 h1", "be enable strength 1 h5 Alice", "quit Alice", "join Alice");
        assertEffect("Alice", PotionEffectType.SPEED, 2, 600);
        assertEffect("Alice", PotionEffectType.FAST_DIGGING, 1, 18000);
        assertEffect("Alice", PotionEffectType.INCREASE_DAMAGE, 2, 3600);
    }

    @Test
    void durationsReadDaysHoursAndMinutes() {
        // getTime gives {days, hours, minutes}, and a part left out counts as 0: d1m30 gives {1,
        // 0, 30}.
        assertArrayEquals(new int[] {2, 0, 0}, DateHandler.getTime("d2"));
        assertArrayEquals(new int[] {0, 3, 15}, DateHandler.getTime("h3m15"));
        assertArrayEquals(new int[] {1, 2, 3}, DateHandler.getTime("d1h2m3"));
        assertArrayEquals(new int[] {1, 0, 30}, DateHandler.getTime("d1m30"));
    }

    @Test
    void mistakesGetTheirMessageAndChangeNothing() {
        // Replies in order: too few arguments, an unknown type, two refusals to Bob, who is not op
        // and so has no permissions, a missing duration, and an offline player.
        assertEquals(String.join("\n", "Don't forget to include an effect type, level of the effect and duration!",
                "Permitted beacon effect types: haste, speed, jumpboost, resistance, strength, regeneration!",
                "[Bob] You have no permission to enable that type of beacon effect! (beaconeffects.enable.speed)",
                "[Bob] You have no permission to use that command! (beaconeffects.help)",
                "Don't forget to include an effect type and duration!", "That player is not online!", ""),
                run("be enable speed", "be enable flying 1 h1", "as Bob be enable speed 1 h1", "as Bob be help",
                        "be disable speed", "be enable speed 1 h1 Dave"));
        assertNull(effect("Bob", PotionEffectType.SPEED));
        assertFalse(config().isConfigurationSection("Effects.speed"));
    }
}
