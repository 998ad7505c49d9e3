/*
 * Sends the player to the nearest bank and empties the inventory once stall thieving has filled
 * it. Each call to run takes at most one step. It returns false when the configured method is not
 * stalls or the inventory has room. If a bank is open, it deposits everything and closes it.
 * Otherwise it walks toward the nearest bank, or interacts with an NPC there, falling back to a
 * tile object found by names from the string table. Every number and string it uses comes from two
 * static tables, which the static initializer fills before any instance runs.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.unethicalite.api.Interactable;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(
        name = "Banking loot from stalls",
        priority = 5,
        blocking = true
)
public class BankStallLoot extends Task {
    private final SquireThievingConfig config;

    @Inject
    public BankStallLoot(SquireThievingConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        // Index 0 of the int table holds 0 and index 1 holds 1, so these returns read as false and
        // true; false means the task had nothing to do.
        if (notSame(this.config.method(), ThievingMethod.STALLS)) {
            return intTable[0] != 0;
        }
        // Only a full inventory needs banking; with free space the task yields false.
        if (isZero(Inventory.isFull() ? 1 : 0)) {
            return intTable[0] != 0;
        }
        // This is checked before the walking checks, so an open bank is emptied and closed
        // wherever the player stands, and the task reports true.
        if (isNonZero(Bank.isOpen() ? 1 : 0)) {
            Bank.depositInventory();
            Bank.close();
            return intTable[1] != 0;
        }
        // When the movement helper says not to walk yet, the task still returns true and takes no
        // action this call.
        if (isZero(Movement.shouldWalk() ? 1 : 0)) {
            return intTable[1] != 0;
        }
        BankLocation bankLocation = BankLocation.getNearest();
        // intTable[2] is 10, so a player 11 tiles from the bank area walks to its centre, while
        // one at 10 or fewer tries to open the bank.
        if (isGreaterThan(bankLocation.getArea().distanceTo(Players.getLocal()), intTable[2])) {
            Movement.walkTo(bankLocation.getArea().getCenter());
            return intTable[1] != 0;
        }
        // An NPC named by stringTable[0] is tried first; only when none is found does the lookup
        // fall back to a tile object matching either of two names.
        Object object = NPCs.getNearest(stringTable[intTable[0]]);
        if (isNull(object)) {
            object = TileObjects.getNearest(stringTable[intTable[1]], stringTable[intTable[3]]);
        }
        // With neither an NPC nor an object found there is nothing to open, so false is returned.
        if (isNull(object)) {
            return intTable[0] != 0;
        }
        ((Interactable)object).interact(stringTable[intTable[4]], stringTable[intTable[5]]);
        // The interaction just before this uses the action names in string slots 3 and 4; true
        // signals that an action was sent.
        return intTable[1] != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isGreaterThan(int n, int n2) {
        return n > n2;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    static {
        // The int table must be filled first, because the string table's size, every string index
        // and the cipher mode are all read from it.
        BankStallLoot.initIntTable();
        BankStallLoot.initStringTable();
    }

    private static void initIntTable() {
        // Slots 0 and 1 are 0 and 1; slots 3 to 5 are string indices 2 to 4; slot 2 is the bank
        // distance 10; slot 6 is the string table length 5; slot 7 is the DES key length 8.
        intTable = new int[8];
        intTable[0] = "  ".length() ^ "   ".length() ^ (0x71 ^ 0x55 ^ (0x8C ^ 0xA3)) & (" ".length() ^ (0x44 ^ 0x5D ^ (0x7B ^ 0x69) ^ -" ".length()));
        intTable[1] = " ".length();
        intTable[2] = 0xCD ^ 0xC3 ^ (0x85 ^ 0x81);
        intTable[3] = "  ".length();
        intTable[4] = "   ".length();
        intTable[5] = 0xB1 ^ 0xB5;
        intTable[6] = 0x19 ^ 0x1C;
        intTable[7] = 146 + 68 - 93 + 32 ^ 24 + 47 - 25 + 99;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[6]];
        stringTable[intTable[0]] = decryptCipher("", "");
        stringTable[intTable[1]] = xorDecode("", "");
        stringTable[intTable[3]] = xorDecode("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = decryptDes("", "");
    }

    /**
     * Hashes the key with a message digest, uses the digest bytes as the secret key, and decrypts
     * the Base64-decoded input; intTable[3] is 2, the value of Cipher.DECRYPT_MODE. Any failure
     * prints the stack trace and returns null.
     */
    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to intTable[7], 8 bytes, the key length DES takes,
            // zero-padding it if the digest were shorter.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key index wraps by modulo, so a key shorter than the input repeats; with a
        // 3-character key, input index 4 uses key character 1.
        int keyIndex = intTable[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = intTable[0];
        while (BankStallLoot.isLessThan(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Filled once by the static initializer and shared by every instance.
     */
    private static int[] intTable;
    private static String[] stringTable;
}
