/*
 * Steals from the configured stall while thieving by stalls. With free inventory space, it moves
 * the player onto the stall's standing tile, then interacts with the nearest object bearing the
 * stall's name, using one action string. It returns false when the method is not stalls, the
 * inventory is full or no stall object is close enough. It returns true when isReached reports
 * arrival after a walk, or after an interaction.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Stealing from stall"
)
public class StealFromStall extends Task {
    private final SquireThievingConfig config;

    @Inject
    public StealFromStall(SquireThievingConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        if (notSame(this.config.method(), ThievingMethod.STALLS)) {
            return intTable[0] != 0;
        }
        StallTarget stallTarget = this.config.stallTarget();
        // A full inventory is left to the banking task, which acts in exactly this case.
        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            return intTable[0] != 0;
        }
        Player local = Players.getLocal();
        WorldPoint worldPoint = stallTarget.getWorldPoint();
        // Exact tile equality is required, not mere nearness, so a player one tile off still gets
        // a walk call on each run.
        if (isZero(local.getWorldLocation().equals(worldPoint) ? 1 : 0)) {
            Movement.walk(worldPoint);
            // When isReached reports true the call ends here with true; otherwise the same run
            // goes on to look for the stall.
            if (isNonZero(stallTarget.isReached() ? 1 : 0)) {
                return intTable[1] != 0;
            }
        }
        // Lookup is by name near the stand tile, and the object must be under intTable[2], 6
        // tiles, from that tile; at 5 it is used, at 6 it is ignored and false is returned.
        TileObject tileObject = TileObjects.getNearest(worldPoint, stallTarget.getObjectName());
        if (isNotNull(tileObject) && !isGreaterOrEqual(tileObject.distanceTo(worldPoint), intTable[2])) {
            tileObject.interact(stringTable[intTable[0]]);
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isGreaterOrEqual(int n, int n2) {
        return n >= n2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    static {
        StealFromStall.initIntTable();
        StealFromStall.initStringTable();
    }

    private static void initIntTable() {
        intTable = new int[4];
        // Evaluates to 0; slot 1 is 1 and is also the string table size, and slot 3 is 2,
        // Cipher.DECRYPT_MODE.
        intTable[0] = (0 ^ 0x51) & ~(0x50 ^ 1);
        intTable[1] = " ".length();
        intTable[2] = 0x20 ^ 0x26;
        intTable[3] = "  ".length();
    }

    private static void initStringTable() {
        stringTable = new String[intTable[1]];
        stringTable[intTable[0]] = decryptBlowfish("", "");
    }

    /**
     * Hashes the key into Blowfish key bytes, then Base64-decodes and decrypts the input; on any
     * failure it prints the stack trace and returns null.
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

    /**
     * Filled once by the static initializer and shared by every instance.
     */
    private static int[] intTable;
    private static String[] stringTable;
}
