/*
 * Walks the player back by interacting with the nearest tile object of a fixed name, one action
 * per execute call. Run is switched on first whenever it is off and energy is at least 5; that
 * call returns true, so the object step waits for a later call. When Movement.shouldWalk() is
 * false, or no such object is found, it returns false; it returns true only after toggling run or
 * interacting. The static initializer fills intTable before stringTable, whose size and indices
 * come from it.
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

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Going back inside",
        priority = Integer.MAX_VALUE,
        blocking = true
)
public class ReturnInsideTask extends ChestTask {

    /**
     * Constants: 5 is the run-energy threshold, 1 and 0 serve as true, false and stringTable
     * indices, 2 is the table size and cipher mode, and 8 is the DES key length.
     */
    private static int[] intTable;
    /**
     * Slot 0 holds the object name searched for and slot 1 the action used on it.
     */
    private static String[] stringTable;

    static {
        // stringTable is sized and indexed through intTable, so this order is required.
        initIntTable();
        initStringTable();
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isGreaterOrEqual(int left, int right) {
        return left >= right;
    }

    private static void initIntTable() {
        intTable = new int[5];
        intTable[0] = 5;
        intTable[1] = 1;
        intTable[2] = 0;
        intTable[3] = 2;
        intTable[4] = 8;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[3]];
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[1]] = decryptSecret("", "");
    }

    /**
     * Decrypts in mode 2 (Cipher.DECRYPT_MODE) using a digest of the key; any exception is printed
     * and null is stored.
     */
    private static String decryptSecret(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES takes the first 8 bytes of the key digest.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intTable[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public ReturnInsideTask(SquireThieving plugin, SquireThievingConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean execute() {
        // Energy 4 leaves run off and falls through; energy 5 or more toggles it and returns true
        // at once.
        if (ReturnInsideTask.isZero(Movement.isRunEnabled() ? 1 : 0)
                && ReturnInsideTask.isGreaterOrEqual(Movement.getRunEnergy(), intTable[0])) {
            Movement.toggleRun();
            return intTable[1] != 0;
        }
        // When no walk is needed the method returns false without looking up any object.
        if (ReturnInsideTask.isZero(Movement.shouldWalk() ? 1 : 0)) {
            return intTable[2] != 0;
        }
        TileObject object = TileObjects.getNearest(stringTable[intTable[2]]);
        // With no matching object nearby, nothing is done and false is returned.
        if (ReturnInsideTask.isNotNull(object)) {
            object.interact(stringTable[intTable[1]]);
            return intTable[1] != 0;
        }
        return intTable[2] != 0;
    }
}
