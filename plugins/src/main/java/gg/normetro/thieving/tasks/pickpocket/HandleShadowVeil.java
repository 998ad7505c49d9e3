/*
 * Keeps the Necromancy Shadow Veil spell up while pickpocketing, using a countdown in seconds
 * stored on the plugin. run() casts the spell only when the config option is on, the Necromancy
 * spellbook is current, the spell can be cast with runes in hand, and the countdown is at or below
 * zero. After casting, it sets the countdown to 30. onChatMessage restarts, clears or recasts
 * based on game messages, and onGameTick shrinks the countdown by one tick's worth of seconds.
 */
package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;
import net.runelite.api.ChatMessageType;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;

@TaskDescriptor(
        name = "Shadow Veiling Up!",
        register = true,
        blocking = true,
        priority = 100
)
@Slf4j
public class HandleShadowVeil extends Task {

    /**
     * Decoded once at class load. onChatMessage reads them by index: 0 restarts the countdown, 1
     * clears it and recasts, and 2 only recasts, so their order matters.
     */
    private static final String[] TEXTS = {
            xorDecode("", ""),
            xorDecode("", ""),
            desDecode("", "")
    };

    private final SquireThieving plugin;
    private final SquireThievingConfig config;

    @Inject
    public HandleShadowVeil(
            SquireThieving plugin,
            SquireThievingConfig config
    ) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (!config.shadowVeil()) {
            return false;
        }

        if (SpellBook.getCurrent() == SpellBook.NECROMANCY && SpellBook.Necromancy.SHADOW_VEIL.canCast() && SpellBook.Necromancy.SHADOW_VEIL.haveRunesAvailable()) {
            // Setting 30 right after the cast keeps later run() calls from casting again until
            // ticks bring the countdown back to zero.
            if (plugin.getShadowVeilTimer() <= 0) {
                Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
                plugin.setShadowVeilTimer(30);
                return true;
            }

            return false;
        }

        return false;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        String msg = event.getMessage();

        if (event.getType() == ChatMessageType.SPAM || event.getType() == ChatMessageType.GAMEMESSAGE) {
            // Computed once so the recasts for the second and third fragments share one gate; the
            // countdown restart for the first fragment does not need it.
            boolean castable = config.shadowVeil() && SpellBook.getCurrent() == SpellBook.NECROMANCY && SpellBook.Necromancy.SHADOW_VEIL.canCast() && SpellBook.Necromancy.SHADOW_VEIL.haveRunesAvailable();

            if (msg.contains(TEXTS[0])) {
                plugin.setShadowVeilTimer(30);
            }

            if (msg.contains(TEXTS[1])) {
                // Clearing the countdown lets run() cast on a later call even when castable is
                // false now.
                plugin.setShadowVeilTimer(0);
                if (castable) {
                    Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
                }
            }

            if (castable && msg.contains(TEXTS[2])) {
                Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
            }
        }

    }

    @Subscribe
    public void onGameTick(GameTick event) {
        // Seconds to ticks, minus one tick, back to seconds
        double ticks = (plugin.getShadowVeilTimer() * 5 / 3) - 1;
        // With the countdown at 30: 30 * 5 / 3 = 50 ticks, minus 1 gives 49, and 49 / 1000 * 600 =
        // 29.4, so each tick removes 0.6 seconds.
        double secs = ticks / 1000.0 * 600.0;
        // Writes only while positive, so once the countdown reaches zero or below it stays there
        // until a message or cast sets it again.
        if (plugin.getShadowVeilTimer() > 0) {
            plugin.setShadowVeilTimer(secs);
        }
    }

    /**
     * Base64-decodes data as UTF-8 text, then XORs each char with the key, reusing the key
     * cyclically through the index modulo the key length.
     */
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * Hashes the key, keeps the first 8 digest bytes as the DES key, and decrypts the Base64 data
     * to UTF-8; any exception prints its trace and yields null.
     */
    private static String desDecode(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
