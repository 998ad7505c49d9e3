/*
 * Keeps a dodgy necklace worn. When the config toggle is on with a positive amount and none is
 * equipped, the task interacts with the first necklace in the inventory using the action held in
 * texts[0]. It returns true only after that interaction, claiming the tick. Every other path
 * returns false so other tasks run. The class initializer fills numbers, then texts, then the
 * logger.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.ItemID;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "Handling dodgy necklaces", priority = 50, blocking = true)
public class DodgyNecklaceTask extends Task
{
    private static final Logger log;
    private static int[] numbers;
    private static String[] texts;

    private final SquireThieving thieving;
    private final SquireThievingConfig config;

    @Inject
    public DodgyNecklaceTask(SquireThievingConfig config, SquireThieving thieving)
    {
        this.config = config;
        this.thieving = thieving;
    }

    @Override
    public boolean run()
    {
        if (isZero(config.dodgyNecklace() ? 1 : 0))
        {
            return false;
        }

        // An amount of zero or less disables the task even when the toggle is on.
        if (isNotPositive(config.dodgyNecklaceAmount()))
        {
            return false;
        }

        // A necklace already equipped means there is nothing to do this tick.
        if (isNonZero(Equipment.contains(ItemID.DODGY_NECKLACE) ? 1 : 0))
        {
            return false;
        }

        // By this point no necklace is equipped, so only the inventory check decides the outcome.
        // For example, none worn and one carried leads to an interaction, while none worn and none
        // carried falls through to false.
        if (isZero(Equipment.contains(ItemID.DODGY_NECKLACE) ? 1 : 0) && isNonZero(Inventory.contains(ItemID.DODGY_NECKLACE) ? 1 : 0))
        {
            Inventory.getFirst(ItemID.DODGY_NECKLACE).interact(texts[0]);
            // The string has length 2, so this always returns true and tells the framework the
            // tick was used.
            return "  ".length() > 0;
        }
        return false;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    private static boolean isNotPositive(int n)
    {
        return n <= 0;
    }

    /**
     * The key string is hashed into key bytes, and the cipher is initialised in mode 2
     * (Cipher.DECRYPT_MODE) over the Base64-decoded input, which is read back as UTF-8. On any
     * exception the stack trace is printed and null is returned.
     */
    private static String decrypt(String encoded, String key)
    {
        try
        {
            final var secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final var cipher = Cipher.getInstance("Blowfish");
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initStrings()
    {
        // The length comes from numbers[1], which is 1, and the slot from numbers[0], which is 0,
        // so initNumbers must have run already.
        texts = new String[DodgyNecklaceTask.numbers[1]];
        texts[DodgyNecklaceTask.numbers[0]] = decrypt("", "");
    }

    private static void initNumbers()
    {
        numbers = new int[4];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 21143;
        numbers[3] = 2;
    }

    /**
     * initNumbers must run before initStrings, because initStrings indexes the numbers array.
     */
    static
    {
        initNumbers();
        initStrings();
        log = LoggerFactory.getLogger(DodgyNecklaceTask.class);
    }
}
