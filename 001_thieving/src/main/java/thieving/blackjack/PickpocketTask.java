/*
 * Runs one step of a pickpocketing loop per call of run. It first checks the configured method,
 * the login state and the bank, then finds the nearest target NPC by configured target type, and
 * gates on food supply and inventory space. Only while the player shows no graphic does it walk
 * back toward the plugin's anchor point, eat or heal, and then pickpocket through pickpocketNpc.
 * Every true return follows an issued action. NPC names, item names and action texts come from the
 * static strings table, which the static initializer fills before any finder or pickpocketAction
 * reads it.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Prayers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The descriptor name labels this task; the injected config, plugin and client drive every
 * decision, and no state is kept between calls apart from these references.
 */
@TaskDescriptor(name = "Pickpocketing the target")
public class PickpocketTask extends Task {

    /**
     * Read on each call, so config changes take effect on the next run without rebuilding the
     * task.
     */
    private final SquireThievingConfig config;
    /**
     * Supplies getWorldPoint, the anchor from which both the player's and the target's wander
     * distance are measured.
     */
    private final SquireThieving plugin;
    private final Client client;

    /**
     * Built by injection; the constructor only stores its three arguments.
     */
    @Inject
    public PickpocketTask(SquireThievingConfig config, SquireThieving plugin, Client client) {
        this.config = config;
        this.plugin = plugin;
        this.client = client;
    }

    /**
     * The guards are ordered cheapest first: wrong method, not logged in, or bank open each end
     * the call with false before any NPC or inventory lookup.
     */
    @Override
    public boolean run() {
        if (isNotSame(config.method(), ThievingMethod.PICKPOCKETING)) return false;

        if (isNotSame(Game.getState(), GameState.LOGGED_IN)) return false;

        // The ternary turns Bank.isOpen into 1 or 0 so isNonZero can test it; the same
        // boolean-to-int pattern recurs throughout run.
        if (isNonZero(Bank.isOpen() ? 1 : 0)) return false;

        PickpocketTarget target = config.pickpocketTarget();
        NPC nearest;

        // Elf and vyre targets go through their fixed name lists; every other target matches the
        // target's own NPC name and also needs the action held in strings[89].
        if (isSame(target, PickpocketTarget.ELF)) {
            nearest = findNearestElf();
        } else if (isSame(target, PickpocketTarget.VYRE)) {
            nearest = findNearestVyre();
        } else {
            nearest = NPCs.getNearest(
                    npc -> isNonZero(target.getNpcName().equals(npc.getName()) ? 1 : 0) &&
                            isNonZero(npc.hasAction(action -> strings[89].equals(action)) ? 1 : 0));
        }

        // With food configured, a zero count of inventory items offering a pickpocketAction option
        // stops the task. For example, with food set but no matching item, getCount returns 0,
        // isNonPositive(0) is true, and run returns false. With food set to NONE, this check never
        // stops it.
        if (isNonPositive(Inventory.getCount(
                item -> item.hasAction(pickpocketAction))) &&
                isNotSame(config.pickpocketFood(), PickpocketFood.NONE)) return false;

        // With a full inventory only the Ardy knight target keeps going
        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            // A full inventory ends the call for every target except ARDY_KNIGHT.
            if (isNotSame(config.pickpocketTarget(), PickpocketTarget.ARDY_KNIGHT)) return false;

            // Even for that target, a full inventory continues only when Inventory.contains is
            // true for the two names in strings[0] and strings[1].
            if (isZero(Inventory.contains(strings[0], strings[1]) ? 1 : 0)) return false;
        }

        // A null local player skips the whole block below, and run returns false.
        Player local = Players.getLocal();
        // Only act while the player shows no graphic
        if (isNonNull(local) &&
                !isNotEqual(local.getGraphic(), -1)) {

            // Walking back does not end the call. For example, with wanderRange 10 and the player
            // 12 tiles from the anchor, walkTo is issued and the checks below still run.
            if (isGreater(local.getWorldLocation().distanceTo(plugin.getWorldPoint()), config.wanderRange())) {
                Movement.walkTo(plugin.getWorldPoint());
            }

            // In redemption mode food is used only when prayer points are 5 or fewer. That branch
            // always ends the call: true after interacting with the first matching item, false
            // when none is carried, so no pickpocket happens that tick.
            if (isNonZero(config.redemptionHeal() ? 1 : 0)) {
                if (isAtMost(Prayers.getPoints(), 5)) {
                    Item food = Inventory.getFirst(fff -> isNonNull(fff.getActions()) && isNonZero(fff.hasAction(pickpocketAction) ? 1 : 0));
                    if (isNonNull(food)) {
                        food.interact(pickpocketAction);
                        return true;
                    }
                    return false;
                }
            } else {
                // Without redemption, eating at or below eatHP does not return, so the same call
                // goes on to pickpocket.
                if (isAtMost(Combat.getCurrentHealth(), config.eatHP())) {
                    Item food = Inventory.getFirst(fff -> isNonNull(fff.getActions()) && isNonZero(fff.hasAction(pickpocketAction) ? 1 : 0));
                    if (isNonNull(food)) {
                        food.interact(pickpocketAction);
                    }
                }
            }

            if (isNull(nearest)) return false;

            // The target's distance is measured from the anchor point, not the player, so NPCs
            // outside the wander area are ignored even when the player stands next to them.
            if (isGreater(nearest.getWorldLocation().distanceTo(plugin.getWorldPoint()), config.wanderRange()))
                return false;

            // An unreachable target gets a walk toward it and true, and the pickpocket is left to
            // a later call.
            if (isZero(Reachable.isInteractable(nearest) ? 1 : 0)) {
                Movement.walkTo(nearest.getWorldLocation());
                return true;
            }

            pickpocketNpc(nearest);
            return true;
        }

        return false;
    }

    /**
     * Turns on Redemption when the config asks for it, then either interacts or walks, so each
     * call issues some action.
     */
    private void pickpocketNpc(NPC N) {
        double percentHealth = ((double) (Combat.getCurrentHealth() - 5) / (double) Skills.getLevel(Skill.HITPOINTS)) * 100;
        if (isNonZero(config.redemptionHeal() ? 1 : 0)) {
            // isEnabled is checked first because toggle flips the prayer, and toggling an active
            // prayer would turn it off.
            if (isZero(Prayers.isEnabled(Prayer.REDEMPTION) ? 1 : 0)) {
                Prayers.toggle(Prayer.REDEMPTION);
            }
        }

        if (isNonZero(Reachable.isInteractable(N) ? 1 : 0)) {
            // Use these items by id before pickpocketing a vyre
            if (isSame(config.pickpocketTarget(), PickpocketTarget.VYRE)) {
                // Each item returned for the three ids gets the strings[2] action, one interact
                // per item, in the order getAll returns them.
                for (Item shoes : Inventory.getAll(5557, 5553, 5555)
                ) {
                    shoes.interact(strings[2]);
                }
            }
            // The NPC is interacted with using the action text in strings[3].
            N.interact(strings[3]);
        } else {
            // Reachability is checked again here because run may have issued a walk earlier in the
            // same call.
            Movement.walkTo(N.getWorldLocation());
        }

    }

    /**
     * Holds 92 entries, indices 0 to 91, set once by initStrings and only read afterwards.
     */
    private static String[] strings;

    static {
        // Static initializers run in textual order, so the table is filled before pickpocketAction
        // and log are assigned and before any instance exists.
        initStrings();
    }

    /**
     * Matches non-null option texts equal to strings[90] or strings[91]. run uses it both to count
     * food and to pick the option used when eating.
     */
    public static final Predicate<String> pickpocketAction = s -> isNonNull(s) && (!isZero(s.equals(strings[90]) ? 1 : 0) || isNonZero(s.equals(strings[91]) ? 1 : 0));
    private static final Logger log = LoggerFactory.getLogger(PickpocketTask.class);

    /**
     * Passes the 32 names at indices 57 to 88 to NPCs.getNearest and returns its result, which run
     * treats as absent when null.
     */
    private NPC findNearestVyre() {
        return NPCs.getNearest(
                strings[57],
                strings[58],
                strings[59],
                strings[60],
                strings[61],
                strings[62],
                strings[63],
                strings[64],
                strings[65],
                strings[66],
                strings[67],
                strings[68],
                strings[69],
                strings[70],
                strings[71],
                strings[72],
                strings[73],
                strings[74],
                strings[75],
                strings[76],
                strings[77],
                strings[78],
                strings[79],
                strings[80],
                strings[81],
                strings[82],
                strings[83],
                strings[84],
                strings[85],
                strings[86],
                strings[87],
                strings[88]
        );
    }

    /**
     * Same lookup as findNearestVyre, with the 53 names at indices 4 to 56.
     */
    private NPC findNearestElf() {
        return NPCs.getNearest(
                strings[4],
                strings[5],
                strings[6],
                strings[7],
                strings[8],
                strings[9],
                strings[10],
                strings[11],
                strings[12],
                strings[13],
                strings[14],
                strings[15],
                strings[16],
                strings[17],
                strings[18],
                strings[19],
                strings[20],
                strings[21],
                strings[22],
                strings[23],
                strings[24],
                strings[25],
                strings[26],
                strings[27],
                strings[28],
                strings[29],
                strings[30],
                strings[31],
                strings[32],
                strings[33],
                strings[34],
                strings[35],
                strings[36],
                strings[37],
                strings[38],
                strings[39],
                strings[40],
                strings[41],
                strings[42],
                strings[43],
                strings[44],
                strings[45],
                strings[46],
                strings[47],
                strings[48],
                strings[49],
                strings[50],
                strings[51],
                strings[52],
                strings[53],
                strings[54],
                strings[55],
                strings[56]
        );
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key, cycling
     * through the key. For example, with a three-character key the fifth character (index 4) uses
     * key character 4 % 3 = 1.
     */
    private static String decodeXorBase64(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] chars = encoded.toCharArray();
        for (char c : chars) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    /**
     * The key's digest bytes become the cipher key, and the Base64-decoded input is decrypted in
     * one doFinal. Any exception is printed and null is returned, so callers can receive null.
     */
    private static String decryptKeyed(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptKeyed, but only the first 8 digest bytes are kept, because DES keys are
     * 8 bytes long.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    /**
     * Compares references, which matches equality for the enum constants passed in run and
     * pickpocketNpc.
     */
    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isAtMost(int a, int b) {
        return a <= b;
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    /**
     * Also true for negatives, so a count of zero or less counts as having no food.
     */
    private static boolean isNonPositive(int i) {
        return i <= 0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    /**
     * run negates this, so the graphic check passes only when getGraphic returns exactly -1.
     */
    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    /**
     * Each index from 0 to 91 is assigned exactly once, using one of the three decoders. Entries
     * from the two cipher decoders are null whenever their decryption throws.
     */
    private static void initStrings() {
        strings = new String[92];
        strings[0] = decodeXorBase64("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decodeXorBase64("", "");
        strings[3] = decodeXorBase64("", "");
        strings[4] = decodeXorBase64("", "");
        strings[5] = decodeXorBase64("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptKeyed("", "");
        strings[8] = decryptDes("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptDes("", "");
        strings[11] = decryptKeyed("", "");
        strings[12] = decryptKeyed("", "");
        strings[13] = decryptDes("", "");
        strings[14] = decryptKeyed("", "");
        strings[15] = decryptKeyed("", "");
        strings[16] = decryptDes("", "");
        strings[17] = decryptKeyed("", "");
        strings[18] = decryptKeyed("", "");
        strings[19] = decryptDes("", "");
        strings[20] = decodeXorBase64("", "");
        strings[21] = decryptDes("", "");
        strings[22] = decryptDes("", "");
        strings[23] = decryptDes("", "");
        strings[24] = decryptKeyed("", "");
        strings[25] = decodeXorBase64("", "");
        strings[26] = decodeXorBase64("", "");
        strings[27] = decryptKeyed("", "");
        strings[28] = decryptKeyed("", "");
        strings[29] = decryptDes("", "");
        strings[30] = decryptDes("", "");
        strings[31] = decryptKeyed("", "");
        strings[32] = decryptDes("", "");
        strings[33] = decodeXorBase64("", "");
        strings[34] = decodeXorBase64("", "");
        strings[35] = decodeXorBase64("", "");
        strings[36] = decryptDes("", "");
        strings[37] = decodeXorBase64("", "");
        strings[38] = decryptDes("", "");
        strings[39] = decryptKeyed("", "");
        strings[40] = decryptDes("", "");
        strings[41] = decodeXorBase64("", "");
        strings[42] = decryptKeyed("", "");
        strings[43] = decryptKeyed("", "");
        strings[44] = decryptKeyed("", "");
        strings[45] = decodeXorBase64("", "");
        strings[46] = decodeXorBase64("", "");
        strings[47] = decryptDes("", "");
        strings[48] = decryptKeyed("", "");
        strings[49] = decryptDes("", "");
        strings[50] = decryptKeyed("", "");
        strings[51] = decryptKeyed("", "");
        strings[52] = decodeXorBase64("", "");
        strings[53] = decodeXorBase64("", "");
        strings[54] = decryptDes("", "");
        strings[55] = decryptDes("", "");
        strings[56] = decodeXorBase64("", "");
        strings[57] = decryptKeyed("", "");
        strings[58] = decodeXorBase64("", "");
        strings[59] = decryptDes("", "");
        strings[60] = decryptDes("", "");
        strings[61] = decodeXorBase64("", "");
        strings[62] = decryptDes("", "");
        strings[63] = decryptKeyed("", "");
        strings[64] = decryptDes("", "");
        strings[65] = decryptDes("", "");
        strings[66] = decryptKeyed("", "");
        strings[67] = decodeXorBase64("", "");
        strings[68] = decryptKeyed("", "");
        strings[69] = decryptDes("", "");
        strings[70] = decryptKeyed("", "");
        strings[71] = decryptKeyed("", "");
        strings[72] = decodeXorBase64("", "");
        strings[73] = decryptKeyed("", "");
        strings[74] = decryptDes("", "");
        strings[75] = decryptDes("", "");
        strings[76] = decryptDes("", "");
        strings[77] = decodeXorBase64("", "");
        strings[78] = decryptKeyed("", "");
        strings[79] = decodeXorBase64("", "");
        strings[80] = decryptDes("", "");
        strings[81] = decryptDes("", "");
        strings[82] = decryptKeyed("", "");
        strings[83] = decryptDes("", "");
        strings[84] = decodeXorBase64("", "");
        strings[85] = decodeXorBase64("", "");
        strings[86] = decryptDes("", "");
        strings[87] = decryptDes("", "");
        strings[88] = decryptDes("", "");
        strings[89] = decryptKeyed("", "");
        strings[90] = decryptKeyed("", "");
        strings[91] = decodeXorBase64("", "");
    }
}
