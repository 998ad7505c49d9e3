package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.pickpocket.Pickpocketable;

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
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Prayers;

@TaskDescriptor(name = "Pickpocketing the target")
public class PickpocketTask extends Task {

    private final SquireThievingConfig config;
    private final Client client;
    private final SquireThieving plugin;

    // Encrypted string table, filled when the class is loaded
    private static final String[] strings = new String[92];

    public static final Predicate<String> FOOD_PREDICATE = (action) ->
            action != null && (action.equals(strings[90]) || action.equals(strings[91]));

    @Inject
    public PickpocketTask(SquireThievingConfig config, SquireThieving plugin, Client client) {
        this.config = config;
        this.plugin = plugin;
        this.client = client;
    }

    @Override
    public boolean run() {
        if (config.method() != TrainingMethod.PICKPOCKETING)
            return false;

        if (Game.getState() != GameState.LOGGED_IN)
            return false;

        Pickpocketable target = config.pickpocketTarget();
        NPC nearestTarget;

        if (target == Pickpocketable.ELF)
            nearestTarget = getNearestElf();
        else if (target == Pickpocketable.VYRE)
            nearestTarget = getNearestVyre();
        else
            nearestTarget = NPCs.getNearest(npc -> target.getName().equals(npc.getName()) &&
                    npc.hasAction(action -> strings[89].equals(action)));

        int food = Inventory.getCount(item -> item.hasAction(FOOD_PREDICATE));

        if (food == 0) {
            return false;
        }

        if (Inventory.isFull()) {
            if (config.pickpocketTarget() != Pickpocketable.ARDY_KNIGHT) {
                return false;
            }

            if (!Inventory.contains(strings[0], strings[1])) {
                return false;
            }
        }


        Player localPlayer = Players.getLocal();

        if (localPlayer != null && localPlayer.getGraphic() == -1) {
            if (config.redemptionHeal()) {
                if (Prayers.getPoints() == 0) {
                    Item foodItem = Inventory.getFirst(item ->
                            item.getActions() != null && item.hasAction(FOOD_PREDICATE));

                    if (foodItem == null) {
                        return false;
                    }

                    foodItem.interact(FOOD_PREDICATE);
                }
            } else if (Combat.getHealthPercent() < 20) {
                Item foodItem = Inventory.getFirst(item ->
                        item.getActions() != null && item.hasAction(FOOD_PREDICATE));

                if (foodItem == null) {
                    return false;
                }

                foodItem.interact(FOOD_PREDICATE);
            }

            if (nearestTarget == null || !Reachable.isInteractable(nearestTarget)) {
                return false;
            }

            if (config.pickpocketTarget() == Pickpocketable.ARDY_KNIGHT && nearestTarget.getWorldLocation().distanceTo(plugin.getStartLocation()) > config.wanderRange()) {
                return false;
            }

            handlePickpocket(nearestTarget);
            return true;
        }

        return false;
    }

    private void handlePickpocket(NPC nearestTarget) {
        final boolean healWithRedemption = config.redemptionHeal();

        if (healWithRedemption) {
            if (!Prayers.isEnabled(Prayer.REDEMPTION)) {
                Prayers.toggle(Prayer.REDEMPTION);
            }

            nearestTarget.interact(strings[2]);
            return;
        }

        nearestTarget.interact(strings[3]);
    }


    private NPC getNearestElf() {

        String[] names = new String[]{
                strings[4], strings[5], strings[6], strings[7], strings[8], strings[9], strings[10], strings[11], strings[12], strings[13],
                strings[14], strings[15], strings[16], strings[17], strings[18], strings[19], strings[20], strings[21], strings[22], strings[23],
                strings[24], strings[25], strings[26], strings[27], strings[28], strings[29], strings[30], strings[31], strings[32], strings[33],
                strings[34], strings[35], strings[36], strings[37], strings[38], strings[39], strings[40], strings[41], strings[42], strings[43],
                strings[44], strings[45], strings[46], strings[47], strings[48], strings[49], strings[50], strings[51], strings[52], strings[53],
                strings[54], strings[55], strings[56]
        };

        return NPCs.getNearest(names);
    }

    private NPC getNearestVyre() {

        String[] names = new String[]{
                strings[57], strings[58], strings[59], strings[60], strings[61], strings[62], strings[63], strings[64], strings[65], strings[66],
                strings[67], strings[68], strings[69], strings[70], strings[71], strings[72], strings[73], strings[74], strings[75], strings[76],
                strings[77], strings[78], strings[79], strings[80], strings[81], strings[82], strings[83], strings[84], strings[85], strings[86],
                strings[87], strings[88]
        };

        return NPCs.getNearest(names);
    }

    static {
        initStrings();
    }

    private static void initStrings() {
        strings[0] = decryptDes("", "");
        strings[1] = decryptWithDigestKey("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decryptWithDigestKey("", "");
        strings[4] = decodeXorBase64("", "");
        strings[5] = decodeXorBase64("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptDes("", "");
        strings[8] = decodeXorBase64("", "");
        strings[9] = decodeXorBase64("", "");
        strings[10] = decryptDes("", "");
        strings[11] = decodeXorBase64("", "");
        strings[12] = decodeXorBase64("", "");
        strings[13] = decodeXorBase64("", "");
        strings[14] = decryptWithDigestKey("", "");
        strings[15] = decryptDes("", "");
        strings[16] = decryptDes("", "");
        strings[17] = decryptDes("", "");
        strings[18] = decryptDes("", "");
        strings[19] = decryptDes("", "");
        strings[20] = decodeXorBase64("", "");
        strings[21] = decryptDes("", "");
        strings[22] = decryptWithDigestKey("", "");
        strings[23] = decryptWithDigestKey("", "");
        strings[24] = decryptDes("", "");
        strings[25] = decodeXorBase64("", "");
        strings[26] = decryptWithDigestKey("", "");
        strings[27] = decodeXorBase64("", "");
        strings[28] = decryptWithDigestKey("", "");
        strings[29] = decryptWithDigestKey("", "");
        strings[30] = decryptDes("", "");
        strings[31] = decryptWithDigestKey("", "");
        strings[32] = decryptDes("", "");
        strings[33] = decryptDes("", "");
        strings[34] = decodeXorBase64("", "");
        strings[35] = decryptWithDigestKey("", "");
        strings[36] = decryptDes("", "");
        strings[37] = decodeXorBase64("", "");
        strings[38] = decodeXorBase64("", "");
        strings[39] = decryptWithDigestKey("", "");
        strings[40] = decodeXorBase64("", "");
        strings[41] = decryptDes("", "");
        strings[42] = decodeXorBase64("", "");
        strings[43] = decryptWithDigestKey("", "");
        strings[44] = decryptDes("", "");
        strings[45] = decryptWithDigestKey("", "");
        strings[46] = decryptWithDigestKey("", "");
        strings[47] = decryptDes("", "");
        strings[48] = decryptWithDigestKey("", "");
        strings[49] = decryptWithDigestKey("", "");
        strings[50] = decryptDes("", "");
        strings[51] = decryptWithDigestKey("", "");
        strings[52] = decryptWithDigestKey("", "");
        strings[53] = decryptWithDigestKey("", "");
        strings[54] = decryptWithDigestKey("", "");
        strings[55] = decodeXorBase64("", "");
        strings[56] = decodeXorBase64("", "");
        strings[57] = decryptWithDigestKey("", "");
        strings[58] = decryptWithDigestKey("", "");
        strings[59] = decodeXorBase64("", "");
        strings[60] = decryptDes("", "");
        strings[61] = decryptWithDigestKey("", "");
        strings[62] = decodeXorBase64("", "");
        strings[63] = decodeXorBase64("", "");
        strings[64] = decodeXorBase64("", "");
        strings[65] = decodeXorBase64("", "");
        strings[66] = decodeXorBase64("", "");
        strings[67] = decryptWithDigestKey("", "");
        strings[68] = decryptDes("", "");
        strings[69] = decryptWithDigestKey("", "");
        strings[70] = decryptDes("", "");
        strings[71] = decodeXorBase64("", "");
        strings[72] = decodeXorBase64("", "");
        strings[73] = decryptDes("", "");
        strings[74] = decodeXorBase64("", "");
        strings[75] = decryptDes("", "");
        strings[76] = decryptDes("", "");
        strings[77] = decodeXorBase64("", "");
        strings[78] = decryptWithDigestKey("", "");
        strings[79] = decryptDes("", "");
        strings[80] = decryptDes("", "");
        strings[81] = decryptDes("", "");
        strings[82] = decodeXorBase64("", "");
        strings[83] = decodeXorBase64("", "");
        strings[84] = decodeXorBase64("", "");
        strings[85] = decryptWithDigestKey("", "");
        strings[86] = decodeXorBase64("", "");
        strings[87] = decodeXorBase64("", "");
        strings[88] = decryptWithDigestKey("", "");
        strings[89] = decryptDes("", "");
        strings[90] = decryptDes("", "");
        strings[91] = decodeXorBase64("", "");
    }

    private static String decryptWithDigestKey(String data, String key) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestedKey = md.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(digestedKey, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedMessage = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            result = new String(decryptedMessage, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String decryptDes(String data, String key) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestedKey = md.digest(key.getBytes(StandardCharsets.UTF_8));
            digestedKey = Arrays.copyOf(digestedKey, 8); //DES key length
            SecretKeySpec secretKeySpec = new SecretKeySpec(digestedKey, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptedMessage = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            result = new String(decryptedMessage, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String decodeXorBase64(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] xorKey = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ xorKey[keyIndex++ % xorKey.length]));
        }
        return String.valueOf(result);
    }
}
