/*
 * Drops empty jugs one at a time while logged in. Each run finds the first inventory item with the
 * jug id and performs, on that item, the single action name held in the string table. It returns
 * false when not logged in or when no such item remains, and true after acting.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
        name = "Dropping empty jugs",
        priority = 5
)
public class DropEmptyJugs extends Task {
    public DropEmptyJugs() {
    }

    @Override
    public boolean run() {
        // Outside the logged-in state there is nothing to drop, so the task returns false at once.
        if (notSame(Game.getState(), GameState.LOGGED_IN)) {
            return intTable[0] != 0;
        }
        Item item = Inventory.getFirst(intTable[2]);
        if (isNull(item)) {
            return intTable[0] != 0;
        }
        // Only one jug is handled per call; the next run picks up the next one.
        item.interact(stringTable[intTable[0]]);
        return intTable[1] != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    static {
        DropEmptyJugs.initIntTable();
        DropEmptyJugs.initStringTable();
    }

    private static void initIntTable() {
        intTable = new int[4];
        // Evaluates to 0, used as false and as the only string index. Slot 1 is 1, serving as both
        // true and the string table size, and slot 3 is 2, the decrypt mode.
        intTable[0] = (3 ^ 0xD ^ (0x52 ^ 0x1A)) & (0x35 ^ 0x27 ^ (0x93 ^ 0xC7) ^ -" ".length());
        intTable[1] = " ".length();
        // Item id of the empty jug
        intTable[2] = ~0x2060 & 0x27EF;
        intTable[3] = "  ".length();
    }

    private static void initStringTable() {
        stringTable = new String[intTable[1]];
        stringTable[intTable[0]] = decryptBlowfish("", "");
    }

    private static int[] intTable;
    private static String[] stringTable;

    /**
     * Hashes the key into Blowfish key bytes, Base64-decodes the input and decrypts it in mode 2,
     * Cipher.DECRYPT_MODE. On any failure it prints the stack trace and returns null.
     */
    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
