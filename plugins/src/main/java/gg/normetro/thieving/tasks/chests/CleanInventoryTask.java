/*
 * Handles one inventory or dialog step per execute call, returning true only when it issued an
 * action. If a dialog is open, it picks a fixed option when a matching one is offered and does
 * nothing else. Otherwise, and only while the local player is in neither of two animations, it
 * interacts with one specific item id, or else with the first item named in junkItemNames. The
 * static initializer fills intTable, then stringTable, then junkItemNames, and every later lookup
 * indexes stringTable through intTable.
 */
package gg.normetro.thieving.tasks.chests;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(
        name = "Cleaning inventory",
        priority = 100,
        blocking = true
)
public class CleanInventoryTask extends ChestTask {

    /**
     * Seventeen names, read from stringTable slots 4 through 20 in order (intTable[7] holds 17, so
     * it sits between the entries yielding 16 and 18); execute matches inventory item names
     * against this fixed-size list.
     */
    public static final List<String> junkItemNames;

    /**
     * Sized to 21 by intTable[24]; slot 0 is the dialog option chosen, slot 1 the action for the
     * item id, slot 2 the action for junk items, slot 3 the text matched in dialog options, and
     * slots 4 to 20 are item names.
     */
    private static String[] stringTable;
    /**
     * Fixed constants; most entries are a stringTable index (intTable[8] is 4), intTable[0] and
     * intTable[1] double as true and false for execute, and intTable[5] is 2 for the cipher mode.
     */
    private static int[] intTable;

    static {
        // intTable must be filled first because initStringTable takes both its array size and
        // every slot index from it.
        initIntTable();
        initStringTable();
        // the tables must be filled before the item names are read from them
        junkItemNames = Arrays.asList(
                stringTable[intTable[8]],
                stringTable[intTable[9]],
                stringTable[intTable[10]],
                stringTable[intTable[11]],
                stringTable[intTable[12]],
                stringTable[intTable[13]],
                stringTable[intTable[14]],
                stringTable[intTable[15]],
                stringTable[intTable[16]],
                stringTable[intTable[17]],
                stringTable[intTable[18]],
                stringTable[intTable[19]],
                stringTable[intTable[20]],
                stringTable[intTable[7]],
                stringTable[intTable[21]],
                stringTable[intTable[22]],
                stringTable[intTable[23]]
        );
    }

    private static boolean isLess(int left, int right) {
        return left < right;
    }

    /**
     * Callers pass a boolean as 1 or 0, so isNotZero(b ? 1 : 0) equals b.
     */
    private static boolean isNotZero(int value) {
        return value != 0;
    }

    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    private static void initIntTable() {
        intTable = new int[25];
        intTable[0] = 1;
        intTable[1] = 0;
        intTable[2] = 537;
        intTable[3] = 536;
        intTable[4] = 13392;
        intTable[5] = 2;
        intTable[6] = 3;
        intTable[7] = 17;
        intTable[8] = 4;
        intTable[9] = 5;
        intTable[10] = 6;
        intTable[11] = 7;
        intTable[12] = 8;
        intTable[13] = 9;
        intTable[14] = 10;
        intTable[15] = 11;
        intTable[16] = 12;
        intTable[17] = 13;
        intTable[18] = 14;
        intTable[19] = 15;
        intTable[20] = 16;
        intTable[21] = 18;
        intTable[22] = 19;
        intTable[23] = 20;
        intTable[24] = 21;
    }

    private static void initStringTable() {
        // Every slot 0 to 20 is written exactly once below, each through one of the three
        // decoders.
        stringTable = new String[intTable[24]];
        stringTable[intTable[1]] = decryptDes("", "");
        stringTable[intTable[0]] = decryptSecret("", "");
        stringTable[intTable[5]] = decryptSecret("", "");
        stringTable[intTable[6]] = xorDecode("", "");
        stringTable[intTable[8]] = decryptSecret("", "");
        stringTable[intTable[9]] = decryptDes("", "");
        stringTable[intTable[10]] = decryptSecret("", "");
        stringTable[intTable[11]] = xorDecode("", "");
        stringTable[intTable[12]] = xorDecode("", "");
        stringTable[intTable[13]] = decryptDes("", "");
        stringTable[intTable[14]] = decryptDes("", "");
        stringTable[intTable[15]] = xorDecode("", "");
        stringTable[intTable[16]] = decryptSecret("", "");
        stringTable[intTable[17]] = decryptDes("", "");
        stringTable[intTable[18]] = xorDecode("", "");
        stringTable[intTable[19]] = decryptDes("", "");
        stringTable[intTable[20]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptSecret("", "");
        stringTable[intTable[21]] = decryptSecret("", "");
        stringTable[intTable[22]] = decryptSecret("", "");
        stringTable[intTable[23]] = xorDecode("", "");
    }

    /**
     * Hashes the key with MessageDigest, uses the digest as the cipher key, initialises in mode 2
     * (Cipher.DECRYPT_MODE), and decrypts the Base64-decoded input as UTF-8 text; any exception is
     * printed and yields null, which then ends up in stringTable.
     */
    private static String decryptSecret(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut to intTable[12], which is 8 bytes, the key length DES takes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intTable[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text, then XORs each char with the key, repeating the key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Both counters start at intTable[1], which is 0; with a 3-char key, chars 0, 1, 2, 3 use
        // key chars 0, 1, 2, 0.
        int keyIndex = intTable[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = intTable[1];
        while (isLess(i, length)) {
            char c = chars[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    @Inject
    public CleanInventoryTask(SquireThieving plugin, SquireThievingConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean execute() {
        // An open dialog is handled on its own: when an option contains stringTable[3], option
        // stringTable[0] is chosen and the method returns true; otherwise it returns false without
        // touching the inventory.
        if (CleanInventoryTask.isNotZero(Dialog.isOpen() ? 1 : 0)) {
            if (CleanInventoryTask.isNotZero(Dialog.hasOption(s -> s.contains(stringTable[intTable[6]])) ? 1 : 0)) {
                Dialog.chooseOption(stringTable[intTable[1]]);
                return intTable[0] != 0;
            }
            return intTable[1] != 0;
        }
        // Inventory actions run only while the local player's animation is neither intTable[2] nor
        // intTable[3]; during either, the method returns false.
        if (CleanInventoryTask.isNotEqual(Players.getLocal().getAnimation(), intTable[2])
                && !CleanInventoryTask.isEqual(Players.getLocal().getAnimation(), intTable[3])) {
            // The item with id intTable[4] is handled before any junk item and gets action
            // stringTable[1].
            if (CleanInventoryTask.isNotZero(Inventory.contains(intTable[4]) ? 1 : 0)) {
                Inventory.getFirst(intTable[4]).interact(stringTable[intTable[0]]);
                return intTable[0] != 0;
            }
            // Only the first matching item is acted on per call, so a full clean-up takes several
            // calls.
            if (CleanInventoryTask.isNotZero(Inventory.contains(item -> junkItemNames.contains(item.getName())) ? 1 : 0)) {
                Inventory.getFirst(item -> junkItemNames.contains(item.getName())).interact(stringTable[intTable[5]]);
                return intTable[0] != 0;
            }
            return intTable[1] != 0;
        }
        return intTable[1] != 0;
    }
}
