/*
 * Moves the player back into the configured blackjack house area when the blackjack method is
 * selected and the inventory holds at least one item offering InventoryActions.ITEM_ACTION. A
 * player already inside the area is left alone. A player far away walks with Movement.walkTo. A
 * player nearby acts only if a target NPC stands inside the area, first trying a named object and
 * otherwise following a path from Pathfinder. The static block fills a string table at class load,
 * and str reads it for the object name and actions.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(name = "Returning to the blackjack house", priority = 2, blocking = true)
public class ReturnToBlackjackTask extends Task {

    private final SquireThievingConfig config;

    @Inject
    public ReturnToBlackjackTask(SquireThievingConfig config) {
        this.config = config;
    }

    /**
     * Returns true when it issued or kept up a walk or an interaction, and false when none of its
     * conditions apply.
     */
    public boolean run() {
        if (config.method() != ThievingMethod.BLACK_JACK) {
            return false;
        }

        // A count of zero means there are no items with that action, so the task steps aside.
        final var knives =
                Inventory.getCount(item -> item.hasAction(InventoryActions.ITEM_ACTION));
        if (knives == lengthOf("")) {
            return false;
        }

        final var blackjackLocation = config.blackJackTarget().getLocation();

        // Being anywhere inside the area counts as arrived, even though the walks below aim at its
        // center.
        if (blackjackLocation.getArea().contains(Players.getLocal())) {
            return false;
        }

        final var returnLocation = blackjackLocation.getArea().getCenter();

        // lengthOf here gives 12, so a player 13 or more tiles from the center takes the long
        // walk. The isWalking check stops a new walk from being issued on every call while one is
        // running.
        if (returnLocation.distanceTo(Players.getLocal()) > lengthOf("123456789012")) {
            if (!Movement.isWalking()) {
                Movement.walkTo(returnLocation);
            }
            return true;
        }

        // Only NPCs that are inside the area and that the configured target accepts through
        // isTarget are counted.
        final var potentialObstacles = NPCs.getAll(
                npc -> blackjackLocation.getArea().contains(npc)
                        && config.blackJackTarget().isTarget(npc)
        );

        // A size below 1 means no matching NPC is present, so nothing is done until one appears.
        if (potentialObstacles.size() < lengthOf("^")) {
            return false;
        }

        // A successful object interaction ends this call, so the path walk below runs only when no
        // usable object was found.
        if (interactWithNearestObject()) {
            return true;
        }

        if (!Movement.isWalking()) {
            final var transports = Walker.buildTransportLinks();
            // Adding local collisions to the global map lets the path account for what is loaded
            // around the player right now.
            final var collisionMap = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();
            Walker.walkAlong(
                    new Pathfinder(
                            collisionMap,
                            transports,
                            List.of(Players.getLocal().getWorldLocation()),
                            returnLocation.toWorldArea(),
                            RegionManager.avoidWilderness()
                    ).find(),
                    transports
            );
        }

        return true;
    }

    /**
     * Finds the object nearest the area center whose name equals strings[2]. It interacts using
     * strings[1] only when the object offers the action in strings[0]. It returns false when no
     * object matches or the action is missing.
     */
    private boolean interactWithNearestObject() {
        final var nearest = TileObjects.getNearest(
                config.blackJackTarget().getLocation().getArea().getCenter(),
                object -> str("  ").equals(object.getName())
        );
        if (isNotNull(nearest)) {
            if (isNonZero(nearest.hasAction((str(""))::equals) ? 1 : 0)) {
                nearest.interact(str("^"));
                return true;
            }
        }
        return false;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static void initInts() {
        ints = new int[lengthOf("123456")];
        ints[lengthOf("")] = (lengthOf("#")^lengthOf("\""))&~(lengthOf("a")^lengthOf("o"));
        ints[lengthOf("/")] = lengthOf("123456789012");
        ints[lengthOf("  ")] = lengthOf("^");
        ints[lengthOf("   ")] = lengthOf("  ");
        ints[lengthOf("    ")] = lengthOf("   ");
        ints[lengthOf("     ")] = lengthOf("12345678");
    }

    /**
     * Hashes the key to build the secret key. Mode 2 is Cipher.DECRYPT_MODE. On any exception it
     * prints the trace and returns null.
     */
    private static String cipherDecrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(lengthOf("  "), keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static {
        // Class initialization runs this before any call to str, so the table is filled before the
        // first lookup.
        initInts();
        initStrings();
    }

    // Decodes the Base64 text, then XORs it with the repeating key.
    private static String xorDecode(String encoded, String key) {
        // Each character is XORed with the key character at keyIndex modulo the key length. A key
        // of three characters therefore repeats every three positions.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = lengthOf("");
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = lengthOf(""); isLess(i, length); i++) {
            char c = chars[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    // Looks up a decoded string by the length of the given text.
    private static String str(String str1) {
        // The index is the length of the argument, so str("^") reads strings[1] and str("  ")
        // reads strings[2].
        return strings[lengthOf(str1)];
    }

    private static String desDecrypt(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so the digest is cut down to its first 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), lengthOf("12345678")), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(lengthOf("  "), keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(int i, int i1) {
        return i < i1;
    }

    private static void initStrings() {
        // The table has three slots, filled by three different decoders.
        strings = new String[lengthOf("   ")];
        strings[lengthOf("")] = desDecrypt("", "");
        strings[lengthOf("^")] = cipherDecrypt("", "");
        strings[lengthOf("  ")] = xorDecode("", "");
    }

    private static int[] ints;

    private static String[] strings;

    private static int lengthOf(String s) {
        return s.length();
    }
}
