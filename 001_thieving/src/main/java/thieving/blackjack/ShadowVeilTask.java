/*
 * Keeps the Necromancy Shadow Veil spell up while thieving, using the rate value on SquireThieving
 * as a countdown. Chat messages that match decoded strings set the countdown to 30 or to 0, and
 * some of them recast at once when the spell is castable. Each game tick lowers a positive
 * countdown. run casts the spell and resets the countdown to 30 once it is zero or below, but only
 * if the option is on, Necromancy is the current spellbook, and the spell can be cast with runes
 * on hand.
 */
package thieving.blackjack;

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

import net.runelite.api.ChatMessageType;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
        name = "Shadow Veiling Up!",
        register = true,
        priority = 100,
        blocking = true
)
public class ShadowVeilTask extends Task {
    private final SquireThieving thieving;
    private final SquireThievingConfig config;

    @Inject
    public ShadowVeilTask(SquireThieving thieving, SquireThievingConfig config) {
        this.thieving = thieving;
        this.config = config;
    }

    /**
     * Called whenever a game tick is run.
     * @param gameTick game tick event
     */
    @Subscribe
    public void onGameTick(GameTick gameTick) {
        // Values that are zero or negative are left alone, so the countdown stops near zero and
        // waits for run or a chat message.
        if (thieving.getRate() > 0) {
            // Together with the next line this reduces to rate minus 0.6. From 30.0: (50 - 1) /
            // 1000 * 600 = 29.4, so about 50 ticks bring it down to zero.
            double rate = ((5.0 * thieving.getRate() / 3.0) - 1.0) / 1000.0;
            rate *= 600;
            thieving.setRate(rate);
        }
    }

    /**
     * Filled once in the static block with the three message fragments matched in onChatMessage.
     */
    private static String[] strings;
    private static final Logger log;
    static {
        initStrings();
        log = LoggerFactory.getLogger(ShadowVeilTask.class);
    }
    
    @Subscribe
    public void onChatMessage(ChatMessage chatMessage) {
        final String message = chatMessage.getMessage();
        // Only spam and game messages are checked; every other chat type is ignored.
        if (chatMessage.getType() != ChatMessageType.SPAM && chatMessage.getType() != ChatMessageType.GAMEMESSAGE) {
            return;
        }
        // Checked once per message: the config option plus the same spellbook, cast and rune
        // checks that run uses.
        final boolean castable = config.shadowVeil() && SpellBook.getCurrent() == SpellBook.NECROMANCY
                && SpellBook.Necromancy.SHADOW_VEIL.canCast() && SpellBook.Necromancy.SHADOW_VEIL.haveRunesAvailable();
        // This fragment restarts the countdown at 30 without casting.
        if (message.contains(strings[0])) {
            thieving.setRate(30.0);
        }
        // This fragment zeroes the countdown, which makes run due to cast, and also casts right
        // away when possible.
        if (message.contains(strings[1])) {
            thieving.setRate(0.0);
            if (castable) {
                Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
            }
        }
        // This fragment recasts without changing the countdown.
        if (castable && message.contains(strings[2])) {
            Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
        }
    }
    
    public boolean run() {
        // if we aren't running shadow veil, return so we don't accidentally cast it
        if (!config.shadowVeil()) {
            return false;
        }
        // If any precondition fails, the task yields and casts nothing.
        if (SpellBook.getCurrent() != SpellBook.NECROMANCY
                || !SpellBook.Necromancy.SHADOW_VEIL.canCast() || !SpellBook.Necromancy.SHADOW_VEIL.haveRunesAvailable()) {
            return false;
        }
        // cast again only once the tracked value has run down to zero
        if (Double.compare(thieving.getRate(), 0) <= 0) {
            // Resetting to 30 straight after casting restarts the countdown that onGameTick lowers
            // each tick.
            Magic.cast(SpellBook.Necromancy.SHADOW_VEIL, 1, true);
            thieving.setRate(30.0);
            return true;
        }
        return false;
    }
    
    /**
     * Base64-decodes the data, then XORs each char with the key, cycling through the key chars by
     * index.
     */
    private static String decryptXor(String data, String key) {
        final Base64.Decoder decoder = Base64.getDecoder();
        data = new String(decoder.decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        final char[] dataChars = data.toCharArray();
        final int length = dataChars.length;
        for (int i = 0; i < length; ++i) {
            final char c = dataChars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(builder);
    }
    
    private static String decryptDes(String data, String key) {
        try {
            // The digest is cut to its first 8 bytes, the key length DES uses. Any exception
            // prints a stack trace and returns null.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Runs once from the static initializer; each entry is decoded on its own.
     */
    private static void initStrings() {
        strings = new String[3];
        strings[0] = decryptXor("", "");
        strings[1] = decryptXor("", "");
        strings[2] = decryptDes("", "");
    }
}
