/*
 * Equips an item from the inventory when the config enables it, the configured amount is positive
 * and the item with id intConstants[2] is not already worn. run returns true only when it issues
 * the interact call. The action name comes from a one-entry string table, which the static block
 * builds after the integer constants.
 */
package gg.normetro.thieving.tasks.pickpocket;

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

import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "Handling dodgy necklaces", priority = 50, blocking = true)
public class HandleDodgy extends Task {

    private final SquireThievingConfig config;
    private final SquireThieving plugin;

    private static final Logger log = LoggerFactory.getLogger(HandleDodgy.class);

    @Inject
    public HandleDodgy(SquireThievingConfig config, SquireThieving plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        // The booleans are mapped to 1 or 0 for the helpers, and an amount of 0 or less ends the
        // task at once.
        if (isZero(config.dodgyNecklace() ? 1 : 0)) return false;
        if (isNotPositive(config.dodgyNecklaceAmount())) return false;
        if (isNonZero(Equipment.contains(intConstants[2]) ? 1 : 0)) return false;
        if (isZero(Equipment.contains(intConstants[2]) ? 1 : 0)) {
            // When the item is in neither equipment nor inventory, the task does nothing and
            // returns false.
            if (isNonZero(Inventory.contains(intConstants[2]) ? 1 : 0)) {
                Inventory.getFirst(intConstants[2]).interact(stringTable[0]);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static {
        // Constants must be set first, because the string table's size, its index and the cipher
        // mode all come from them.
        initIntConstants();
        initStringTable();
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        // The expression evaluates to 0 (81 & (~30 & (~87 & 35))), which is the index of the
        // table's only slot.
        intConstants[0] = (74 ^ 0x1B) & (~(75 ^ 0x55) & (~(81 ^ 6) & (111 ^ 'L')));
        intConstants[1] = 1;
        intConstants[2] = 21143;
        // When passed to Cipher.init, 2 equals Cipher.DECRYPT_MODE.
        intConstants[3] = 2;
    }

    private static int[] intConstants;

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNotPositive(int i) {
        return i <= 0;
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            // The full digest of the key string serves as the Blowfish key. Any exception is
            // printed and yields null for the table entry.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[1]];
        stringTable[intConstants[0]] = decryptBlowfish("", "");
    }

    private static String[] stringTable;

}
