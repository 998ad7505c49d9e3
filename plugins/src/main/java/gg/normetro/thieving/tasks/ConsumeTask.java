/*
 * Keeps the player fed and cured of poison, one action per call. run eats the first matching food
 * when health is at or below the configured threshold. If health is above the threshold but the
 * player is poisoned, it drinks an antipoison once more than 12 seconds have passed since the last
 * poison varp change. onVarbitChanged resets that timer, and run returns true only when it took an
 * action and slept.
 */
package gg.normetro.thieving.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.thieving.SquirePlunderConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.VarPlayer;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

/**
 * register = true and priority 500 are passed to the task framework as they stand.
 */
@TaskDescriptor(
        name = "Consuming",
        priority = 500,
        register = true
)
public class ConsumeTask extends Task
{
    private final SquirePlunderConfig config;

    @Inject
    public ConsumeTask(SquirePlunderConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean run()
    {
        // Exits early only when health is above config.eatAt() and the player is not poisoned.
        // isAtLeast(eatAt, hp) means hp <= eatAt, so with eatAt 30 and hp 30 the player still
        // eats.
        if (!isAtLeast(config.eatAt(), Combat.getCurrentHealth()) && isZero(Combat.isPoisoned() ? 1 : 0))
        {
            return false;
        }

        // Eating is checked first, so low health takes precedence over curing poison in the same
        // call.
        if (isAtLeast(config.eatAt(), Combat.getCurrentHealth()))
        {
            // Takes the first item whose id equals config.foodID() and that offers the action in
            // slot 5; the interaction uses the action in slot 1.
            Item food = Inventory.getFirst(i -> isEqual(i.getId(), config.foodID()) && isNonZero(i.hasAction(strings[constants[5]]) ? 1 : 0));

            if (isNull(food))
            {
                Log.info(strings[constants[0]]);
                return false;
            }

            food.interact(strings[constants[1]]);

            // Passes constants[2] = 4 to sleep after acting; the antipoison branch passes 2.
            sleep(constants[2]);
            return true;
        }

        // Reached only with health above the threshold, so the only remaining reason to act is
        // poison.
        if (isZero(Combat.isPoisoned() ? 1 : 0))
        {
            return false;
        }

        System.out.println("" + Duration.between(antipoisonTimer, Instant.now()).toSeconds());

        // Drinks only when more than 12 whole seconds have passed. toSeconds truncates and
        // compareLong must return 1, so a reading of exactly 12 seconds does not drink, but 13
        // does.
        if (isPositive(compareLong(Duration.between(antipoisonTimer, Instant.now()).toSeconds(), ANTI_TIME.toSeconds())))
        {
            // Matches on the start of the item name instead of the id, so any item whose name
            // starts with config.antiPoison() qualifies if it has the action in slot 2.
            Item antiPoison = Inventory.getFirst(i -> isNonZero(i.getName().startsWith(config.antiPoison()) ? 1 : 0) && isNonZero(i.hasAction(strings[constants[2]]) ? 1 : 0));

            if (isNull(antiPoison))
            {
                Log.info(strings[constants[3]]);
                return false;
            }

            antiPoison.interact(strings[constants[4]]);

            sleep(constants[3]);
            return true;
        }

        return false;
    }

    /**
     * Passes the strict greater-than result of compareLong into the 12-second check.
     */
    private static boolean isPositive(int i)
    {
        return i > 0;
    }

    // Decrypts the log messages and item actions once at class load.
    private static void initStrings()
    {
        strings = new String[constants[6]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[2]] = decryptAes("", "");
        strings[constants[5]] = decryptAes("", "");
    }

    private static boolean isEqual(int i, int i1)
    {
        return i == i1;
    }

    @Subscribe
    public void onVarbitChanged(VarbitChanged event)
    {
        // Any change to the poison varp restarts the 12-second wait, including a change that
        // clears the poison.
        if (isEqual(event.getVarpId(), VarPlayer.POISON.getId()))
        {
            antipoisonTimer = Instant.now();
        }
    }

    /**
     * Starts at the epoch, so the first poison check after load is already past the wait.
     */
    private Instant antipoisonTimer = Instant.EPOCH;
    private final Duration ANTI_TIME = Duration.ofSeconds(12);

    private static int[] constants;

    private static String[] strings;

    static
    {
        initConstants();
        initStrings();
    }

    private static boolean isZero(int i)
    {
        return i == 0;
    }

    /**
     * Returns -1, 0 or 1 for less, equal or greater.
     */
    private static int compareLong(long x, long y)
    {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static boolean isNull(Object i)
    {
        return i == null;
    }

    /**
     * Hashes the key text and uses the digest as the key, then Base64-decodes and decrypts the
     * input with mode 2 (Cipher.DECRYPT_MODE). Any exception prints its stack trace and yields
     * null.
     */
    private static String decryptAes(String encryptedText, String keyStr)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(int i)
    {
        return i != 0;
    }

    /**
     * Like decryptAes, but cuts the digest to constants[7] = 8 bytes for the DES key.
     */
    private static String decryptDes(String encryptedText, String keyStr)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isAtLeast(int i, int i1)
    {
        return i >= i1;
    }

    /**
     * Must run before initStrings, which reads the array size and slot indices from here.
     */
    private static void initConstants()
    {
        constants = new int[8];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 4;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 8;
    }
}
