/*
 * Runs one step of a chest-thieving loop on each call. It returns false when there is no local
 * player, a dialog is open or the inventory is full. Otherwise, if the player is idle and movement
 * allows an action, it either walks out of a fixed downstairs area or interacts with the nearest
 * chest. The object name and the action come from a static string table, which can only be built
 * once the integer constants are set.
 */
package gg.normetro.thieving.tasks.chests;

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

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(name = "Picking the lock")
public class PicklockChest extends ChestTask {

    /**
     * This is a 10 by 10 tile square on plane 0 with its corner at 1308, 10082, so it spans x 1308
     * to 1317 and y 10082 to 10091.
     */
    WorldArea DOWNSTAIRS_AREA = new WorldArea(1308, 10082, 10, 10, 0);

    @Inject
    public PicklockChest(SquireThieving plugin, SquireThievingConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean execute() {
        Player player = Players.getLocal();
        if (isNull(player)) {
            return false;
        } else if (isNonZero(Dialog.isOpen() ? 1 : 0)) {
            return false;
        } else if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            return false;
        } else if (isZero(player.isAnimating() ? 1 : 0) && !isZero(Movement.shouldWalk() ? 1 : 0)) {
            // Inside the area the task walks to x 1300, which is west of the area's first column
            // at 1308, and reports the step as done without using the chest.
            if (isNonZero(DOWNSTAIRS_AREA.contains(player) ? 1 : 0)) {
                Movement.walkTo(new WorldPoint(1300, 10087, 0), false);
                return true;
            }
            // Entry 0 is the object name searched for; when no object is found the task returns
            // false.
            TileObject chest = TileObjects.getNearest(stringTable[0]);
            if (isNull(chest)) {
                return false;
            }
            chest.interact(stringTable[1]);
            return true;
        } else {
            return false;
        }
    }

    static {
        // Constants come first because initStringTable sizes and indexes its array from them, and
        // both decoders read them.
        initIntConstants();
        initStringTable();
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = 1308;
        intConstants[1] = 10082;
        intConstants[2] = 10;
        intConstants[3] = 0;
        intConstants[4] = 1300;
        intConstants[5] = 10087;
        intConstants[6] = 1;
        // The value 2 gives the table two slots, and when passed to Cipher.init it equals
        // Cipher.DECRYPT_MODE.
        intConstants[7] = 2 | 2;
        intConstants[8] = 8;
    }

    /**
     * The field has no initializer, so reaching this declaration does not overwrite what the
     * static block stored.
     */
    private static String[] stringTable;

    private static void initStringTable() {
        stringTable = new String[intConstants[7]];
        stringTable[intConstants[3]] = decryptDes("", "");
        stringTable[intConstants[6]] = xorDecode("", "");
    }

    private static int[] intConstants;

    private static String decryptDes(String encoded, String key) {
        try {
            // The key string is hashed, and the digest is cut to its first 8 bytes, the key length
            // DES requires.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[7], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[3];
        for (char ch : encoded.toCharArray()) {
            // Each decoded character is XORed with the key character at its position modulo the
            // key length, so a 3-character key repeats from position 3.
            result.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

}
