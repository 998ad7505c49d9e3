package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackHouse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

/**
 * A blocking task at priority 2. run returns true while it is acting or a walk is under way, and
 * false when no return trip applies.
 */
@TaskDescriptor(name = "Returning to the blackjack house", priority = 2, blocking = true)
public class ReturnToHouse extends Task {

    private final SquireThievingConfig config;

    @Inject
    public ReturnToHouse(SquireThievingConfig config) {
        this.config = config;
    }

    /**
     * The checks run in order: training method, food, already inside, then distance. Only after
     * all of them pass does any movement happen.
     */
    public boolean run() {

        if (config.method() != TrainingMethod.BLACK_JACK) {
            return false;
        }

        // If no inventory item matches BlackJackTask.FOOD_PREDICATE, this task does nothing and
        // leaves the player where it is.
        int foodCount =  Inventory.getCount((item) -> item.hasAction(BlackJackTask.FOOD_PREDICATE));
        if (foodCount == 0) {
            return false;
        }

        BlackJackHouse house = config.blackJackTarget().getHouse();
        if (house.getArea().contains(Players.getLocal())) {
            return false;
        }

        WorldPoint center = house.getArea().getCenter();
        // Beyond 12 tiles from the area centre, the general walker takes over. A new walk starts
        // only when none is running, so repeated calls do not restart it.
        if (center.distanceTo(Players.getLocal()) > 12) {
            if (!Movement.isWalking()) {
                Movement.walkTo(center);
            }
            return true;
        }

        List<NPC> npcs = NPCs.getAll((npc) -> house.getArea().contains(npc) && config.blackJackTarget().matches(npc));
        // If no matching NPC is inside the house area, the task yields, even when the player is
        // outside the area.
        if (npcs.size() < 1) {
            return false;
        } else if (openCurtains()) {
            return true;
        }

        if (!Movement.isWalking()) {

            // Within 12 tiles, a path is built from the global collision map plus local collisions
            // and the transport links. It runs from the player's tile to the centre tile, avoiding
            // wilderness as RegionManager decides.
            Map<WorldPoint, List<Transport>> transports = Walker.buildTransportLinks();
            CollisionMap localCollisionMap = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();

            Pathfinder pathfinder = new Pathfinder(localCollisionMap, transports,
                    List.of(Players.getLocal().getWorldLocation()), center.toWorldArea(),
                    RegionManager.avoidWilderness());

            List<WorldPoint> path = pathfinder.find();
            Walker.walkAlong(path, transports);

        }

        // This returns true even when a walk is already running, so the task keeps blocking until
        // the player is inside the area.
        return true;

    }

    /**
     * Takes the object named strings[2] that is nearest the house centre. It interacts with
     * strings[1] only if the object offers strings[0]. Returns true when an interaction was sent.
     */
    private boolean openCurtains() {

        TileObject curtains = TileObjects.getNearest(
                config.blackJackTarget().getHouse().getArea().getCenter(),
                (object) -> strings[2].equals(object.getName()));
        if (curtains != null && curtains.hasAction((action) -> strings[0].equals(action))) {
            curtains.interact(strings[1]);
            return true;
        }
        return false;

    }

    /**
     * Base64-decodes the text and decrypts it with Blowfish, keyed by the MD5 digest of key. Any
     * exception prints the stack trace and returns null.
     */
    private static String decryptBlowfish(String cipherText, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Encrypted string constants, decoded once at class load
    private static String[] strings;

    static {
        initStrings();
    }

    /**
     * Runs once from the static block, so the strings are filled before any instance can call
     * openCurtains.
     */
    private static void initStrings() {
        strings = new String[3];
        strings[0] = decryptBlowfish("UK/zV08H118=", "MDjLf");
        strings[1] = decryptDes("04wP90Lqmas=", "scduV");
        strings[2] = decryptDes("wLJWIjWH9i4=", "IetXx");
    }

    /**
     * Same as decryptBlowfish but with DES. The key is the first 8 bytes of the 16-byte MD5
     * digest.
     */
    private static String decryptDes(String cipherText, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(
                MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
                8
            );
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
