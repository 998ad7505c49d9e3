/*
 * A thieving step that acts only while the local player exists, no dialog is open, the inventory
 * has room, the player is not animating and Movement.shouldWalk is true. Inside a fixed 10 by 10
 * area it walks the player out. Elsewhere it interacts with the nearest object named by texts[0],
 * using the action in texts[1]. doTask returns true only when one of these actions was issued.
 * Both texts are built once at class load: one by the repeating-key XOR decoder and one by the
 * cipher routine, after the numbers table they are indexed by.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(name = "Picking the lock")
public class PickLockTask extends ThievingTask
{
    private static int[] numbers;
    private static String[] texts;

    /**
     * The area covers x 1308 to 1317 and y 10082 to 10091 on plane 0, since the width and height
     * of 10 extend from the south-west corner.
     */
    WorldArea area = new WorldArea(1308, 10082, 10, 10, 0);

    @Inject
    public PickLockTask(SquireThieving thieving, SquireThievingConfig config)
    {
        super(thieving, config);
    }

    @Override
    public boolean doTask()
    {
        var player = Players.getLocal();
        if (isNull(player))
        {
            return false;
        }

        // An open dialog or a full inventory ends the tick with false, without moving or clicking.
        if (isNonZero(Dialog.isOpen() ? 1 : 0))
        {
            return false;
        }

        if (isNonZero(Inventory.isFull() ? 1 : 0))
        {
            return false;
        }

        // Both conditions must hold: the player is not animating, and shouldWalk returns true.
        if (isZero(player.isAnimating() ? 1 : 0) && !isZero(Movement.shouldWalk() ? 1 : 0))
        {
            // Inside the area the player is sent to (1300, 10087), which is 8 tiles west of the
            // area's west edge at x 1308. Once the player is out, later ticks reach the object
            // branch.
            if (isNonZero(area.contains(player) ? 1 : 0))
            {
                Movement.walkTo(new WorldPoint(1300, 10087, 0), false);
                return true;
            }
            // The result is null when no object with that name is loaded, in which case the tick
            // returns false.
            var object = TileObjects.getNearest(texts[0]);
            if (isNull(object))
            {
                return false;
            }
            object.interact(texts[1]);
            return true;
        }
        return false;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }

    private static boolean isLess(int n, int n2)
    {
        return n < n2;
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    /**
     * Hashes the key string for the key bytes and initialises the cipher in mode 2
     * (Cipher.DECRYPT_MODE). It then decrypts the Base64-decoded input and reads the result as
     * UTF-8. Any exception is printed and null is returned.
     */
    private static String decrypt(String encoded, String key)
    {
        try
        {
            final var secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final var cipher = Cipher.getInstance("");
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, String key)
    {
        // The decoded bytes are turned into a UTF-8 string first, so the XOR below works on chars
        // rather than raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        var stringBuilder = new StringBuilder();
        var keyChars = key.toCharArray();
        var keyIndex = "".length();
        final var chars = encoded.toCharArray();
        var length = chars.length;
        var i = "".length();
        while (isLess(i, length))
        {
            final var c = chars[i];
            // The modulo cycles through the key. With a 3-char key, input chars 0, 3 and 6 use
            // keyChars[0], and chars 1 and 4 use keyChars[1]. keyIndex and i advance in step.
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initNumbers()
    {
        numbers = new int[8];
        numbers[0] = 1308;
        numbers[1] = 10082;
        numbers[2] = 10;
        numbers[3] = 0;
        numbers[4] = 1300;
        numbers[5] = 10087;
        numbers[6] = 1;
        numbers[7] = 2;
    }

    private static void initStrings()
    {
        // texts has numbers[7] = 2 slots. Slot numbers[3] = 0 gets the XOR result and slot
        // numbers[6] = 1 gets the cipher result, matching texts[0] as the object name and texts[1]
        // as the action in doTask.
        texts = new String[PickLockTask.numbers[7]];
        PickLockTask.texts[PickLockTask.numbers[3]] = xorDecode("", "");
        PickLockTask.texts[PickLockTask.numbers[6]] = decrypt("", "");
    }

    /**
     * initStrings reads numbers for the array size and indexes, so initNumbers must run first.
     */
    static
    {
        initNumbers();
        initStrings();
    }
}
