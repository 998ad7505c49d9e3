package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Interactable;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(
        name = "Withdrawing food for pickpocketing",
        priority = 5,
        blocking = true
)
public class PickpocketWithdrawFood extends Task {

    private static String[] lookupStrings;
    private static int[] constants;
    private final SquireThievingConfig config;

    @Inject
    public PickpocketWithdrawFood(SquireThievingConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        if (differs(config.method(), TrainingMethod.PICKPOCKETING)) return constants[0] != 0;

        int[] foodIds = new int[constants[1]];
        foodIds[constants[0]] = config.pickpocketFood().getFoodId();
        int foodCount = Inventory.getCount(foodIds);

        System.out.println("foodCount: " + foodCount);
        if (isPositive(foodCount)) return constants[0] != 0;

        // Withdraw food and close the bank
        if (isNonZero(Bank.isOpen() ? 1 : 0)) {
            Bank.withdraw(config.pickpocketFood().getFoodId(), config.pickpocketAmount(), Bank.WithdrawMode.ITEM);
            Bank.close();
            return constants[1] != 0;
        }

        if (isZero(Movement.shouldWalk() ? 1 : 0)) return constants[1] != 0;

        BankLocation nearest = BankLocation.getNearest();

        // Get bank npc or bank object, or walk towards the nearest bank if none.
        String[] npcNames = new String[constants[1]];
        npcNames[constants[0]] = lookupStrings[constants[0]];
        Object nearestBank = NPCs.getNearest(npcNames);
        System.out.println("bank: " + nearestBank);
        if (isNull(nearestBank)) {
            // No npc bank found, try getting bank object.
            String[] objNames = new String[constants[2]];
            objNames[constants[0]] = lookupStrings[constants[2]];
            objNames[constants[1]] = lookupStrings[constants[3]];
            nearestBank = TileObjects.getNearest(objNames);
        }
        if (isNull(nearestBank) && isZero(Movement.isWalking() ? 1 : 0)) {
            System.out.println(lookupStrings[constants[1]]);
            System.out.println("nearest.getArea().distanceTo(Players.getLocal()): " + nearest.getArea().distanceTo(Players.getLocal()));
            Map<WorldPoint, List<Transport>> links = Walker.buildTransportLinks();

            CollisionMap collisionMap = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();
            List<WorldPoint> path = new Pathfinder(
                    collisionMap,
                    links,
                    List.of(Players.getLocal().getWorldLocation()),
                    nearest.getArea().toWorldPoint(),
                    RegionManager.avoidWilderness()
            ).find();

            Walker.walkAlong(path, links);

            return constants[1] != 0;
        }

        if (isNull(nearestBank)) return constants[0] != 0;

        // Interact with bank
        String[] actions = new String[constants[2]];
        actions[constants[0]] = lookupStrings[constants[4]];
        actions[constants[1]] = lookupStrings[constants[5]];
        ((Interactable) nearestBank).interact(actions);
        return constants[1] != 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = (0xF8 ^ 0xAA) & ~(0xE4 ^ 0xB6);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x43 ^ 0x2E ^ (0x3 ^ 0x6A);
        constants[5] = 92 + 145 - 91 + 46 ^ 91 + 3 - 49 + 152;
        constants[6] = 0x86 ^ 0x80 ^ (0x2B ^ 0x65) & ~(0x7F ^ 0x31);
        constants[7] = 0x4D ^ 0x45;
    }

    private static boolean differs(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    static {
        initConstants();
        initLookupStrings();
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static void initLookupStrings() {
        lookupStrings = new String[PickpocketWithdrawFood.constants[6]];
        lookupStrings[PickpocketWithdrawFood.constants[0]] = decryptBlowfish("", "PMESM");
        lookupStrings[PickpocketWithdrawFood.constants[1]] = xorDecode("", "");
        lookupStrings[PickpocketWithdrawFood.constants[2]] = xorDecode("", "");
        lookupStrings[PickpocketWithdrawFood.constants[3]] = decryptDes("", "");
        lookupStrings[PickpocketWithdrawFood.constants[4]] = decryptDes("", "");
        lookupStrings[PickpocketWithdrawFood.constants[5]] = decryptBlowfish("", "");
    }

    private static String xorDecode(final String encoded, final String key) {
        final String text = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = PickpocketWithdrawFood.constants[0];
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int i = PickpocketWithdrawFood.constants[0];
        while (isLessThan(i, length)) {
            final char c = chars[i];
            decoded.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(decoded);
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static String decryptBlowfish(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(PickpocketWithdrawFood.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), PickpocketWithdrawFood.constants[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(PickpocketWithdrawFood.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
