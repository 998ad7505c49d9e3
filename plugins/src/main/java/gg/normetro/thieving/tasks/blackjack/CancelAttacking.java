package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Dialog;

@TaskDescriptor(
        name = "Cancelling attacking bandit/thug",
        priority = 8,
        blocking = true,
        register = true
)
public class CancelAttacking extends Task {
    private final SquireThievingConfig config;

    private boolean combat;
    private int continues;
    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    @Inject
    public CancelAttacking(SquireThievingConfig config) {
        this.config = config;
    }

    public boolean run() {
        if (isNotSame(config.method(), TrainingMethod.BLACK_JACK)) {
            return false;
        }

        if (isZero(combat ? intConstants[2] : intConstants[0])) {
            return false;
        }

        if (isGreater(continues, intConstants[1])) {
            continues = intConstants[0];
            combat = false;
            return true;
        }

        if (isNonZero(Dialog.canContinue() ? intConstants[2] : intConstants[0])) {
            continues++;
            Dialog.continueSpace();
            return true;
        }

        Player local = Players.getLocal();
        NPC target = NPCs.getNearest(npc -> isIdentical(npc.getInteracting(), local)
                && isNonZero(npc.hasAction(action -> stringConstants[intConstants[5]].equals(action)) ? intConstants[2] : intConstants[0]));

        if (isNull(target)) {
            combat = false;
            return true;
        }

        continues = intConstants[0];
        target.interact(stringConstants[intConstants[0]]);
        return true;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNotSame(config.method(), TrainingMethod.BLACK_JACK)) {
            return;
        }

        if (isIdentical(event.getType(), ChatMessageType.GAMEMESSAGE) || isIdentical(event.getType(), ChatMessageType.SPAM)) {
            String message = event.getMessage();

            if (!isZero(message.contains(stringConstants[intConstants[2]]) ? intConstants[2] : intConstants[0]) || isNonZero(message.contains(stringConstants[intConstants[1]]) ? intConstants[2] : intConstants[0])) {
                combat = intConstants[2] != 0;
                continues = intConstants[0];
            }
        }
    }

    @Subscribe
    public void onHitSplat(HitsplatApplied event) {
        Hitsplat hitSplat = event.getHitsplat();
        if (isNotEqual(hitSplat.getAmount(), intConstants[3]) && !isEqual(hitSplat.getAmount(), intConstants[4])) {
            if (!(event.getActor() instanceof NPC)) {
                Player player = (Player) event.getActor();

                if (isNotSame(player, Players.getLocal())) {
                    return;
                }
                combat = intConstants[2] != 0;
            }
        }
    }

    private static boolean isZero(int in) {
        return in == 0;
    }
    private static String decryptDes(String encoded, String key) {
        try {
            byte[] digestOfPassword = MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, intConstants[6]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[1], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static boolean isNotSame(Object left, Object right) {
        return left != right;
    }
    private static boolean isGreater(int left, int right) {
        return left > right;
    }
    private static boolean isNonZero(int in) {
        return in != 0;
    }
    private static boolean isNull(Object in) {
        return in == null;
    }
    private static boolean isEqual(int left, int right) {
        return left == right;
    }
    private static void initStringConstants() {
        stringConstants = new String[intConstants[3]];
        stringConstants[intConstants[0]] = decryptDes("", "");
        stringConstants[intConstants[2]] = xorDecode("", "");
        stringConstants[intConstants[1]] = xorDecode("", "");
        stringConstants[intConstants[5]] = decryptCipher("", "");
    }
    private static boolean isIdentical(Object left, Object right) {
        return left == right;
    }
    private static boolean isLess(int left, int right) {
        return left < right;
    }
    private static String decryptCipher(String encoded, String key) {
        try {
            byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[1], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = (23 + 111 - 116 + 144 ^ 5 + 107 - 41 + 121) & (0x9a ^ 0xc6 ^ (0x6e ^ 0x50) ^ -" ".length());
        intConstants[1] = "  ".length();
        intConstants[2] = " ".length();
        intConstants[3] = 141 + 57 - 166 + 118 ^ 64 + 59 - 22 + 45;
        intConstants[4] = 0xad ^ 0xa8;
        intConstants[5] = "   ".length();
        intConstants[6] = 0x72 ^ 0x7a;
    }
    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }
    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        for (int keyIndex = intConstants[0], i = intConstants[0], length = encoded.toCharArray().length; isLess(i, length); keyIndex++, i++) {
            char c = encoded.toCharArray()[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
        }
        return String.valueOf(sb);
    }
}
