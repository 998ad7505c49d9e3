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
public class CancelBanditAttackTask extends Task
{
    private static String[] decodedStrings;
    private static int[] constants;
    static {
        initConstants();
        initStrings();
    }

    private final SquireThievingConfig config;

    private boolean shouldStop;
    private int dialogSteps;

    private static boolean isSame(Object first, Object second) { return first == second; }
    private static boolean isNotSame(Object first, Object second) { return first != second; }
    private static boolean isZero(int value) { return value == 0; }
    private static boolean isNonZero(int value) { return value != 0; }
    private static boolean isEqual(int left, int right) { return left == right; }
    private static boolean isNotEqual(int left, int right) { return left != right; }
    private static boolean isGreaterThan(int left, int right) { return left > right; }
    private static boolean isNull(Object value) { return value == null; }
    @Inject
    public CancelBanditAttackTask(SquireThievingConfig config)
    {
        this.config = config;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event)
    {
        if (isNotSame(config.method(), ThievingMethod.BLACK_JACK))
        {
            return;
        }

        if (isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE) && isNotSame(event.getType(), ChatMessageType.SPAM))
        {
            return;
        }

        String msg = event.getMessage();
        if (!isZero(msg.contains(decodedStrings[constants[2]]) ? 1 : 0) || isNonZero(msg.contains(decodedStrings[constants[1]]) ? 1 : 0))
        {
            shouldStop = constants[2] != 0;
            dialogSteps = constants[0];
        }
    }

    @Override
    public boolean run()
    {
        if (isNotSame(config.method(), ThievingMethod.BLACK_JACK)) return constants[0] != 0;
        if (isZero(shouldStop ? 1 : 0)) return constants[0] != 0;

        if (isGreaterThan(dialogSteps, constants[1]))
        {
            dialogSteps = constants[0];
            shouldStop = constants[0] != 0;
            return constants[2] != 0;
        }

        if (isNonZero(Dialog.canContinue() ? 1 : 0))
        {
            dialogSteps += constants[2];
            Dialog.continueSpace();
            return constants[2] != 0;
        }

        Player local = Players.getLocal();
        NPC attacker = NPCs.getNearest(npc -> isSame(npc.getInteracting(), local) && isNonZero(npc.hasAction(action -> decodedStrings[constants[5]].equals(action)) ? 1 : 0));
        if (isNull(attacker))
        {
            shouldStop = constants[0] != 0;
            return constants[2] != 0;
        }

        dialogSteps = constants[0];
        attacker.interact(decodedStrings[constants[0]]);
        return constants[2] != 0;
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied event)
    {
        Hitsplat hitsplat = event.getHitsplat();
        if (isNotEqual(hitsplat.getAmount(), constants[3]) && !isEqual(hitsplat.getAmount(), constants[4]))
        {
            if (isNonZero(event.getActor() instanceof NPC ? 1 : 0)) return;
            if (isNotSame((Player) event.getActor(), Players.getLocal())) return;

            shouldStop = constants[2] != 0;
        }
    }












    private static String decodeXorString(String encoded, String key)
    {
        encoded = new String(
                Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
        );
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int index = constants[0];
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        String obfuscatedCode = builder.toString();

        return obfuscatedCode;
    }
    
    private static String decryptAes(String encrypted, String key) {
        try {
            // Hash the key
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            
            // Create a SecretKeySpec from the hashed key bytes
            SecretKeySpec secret = new SecretKeySpec(keyBytes, "");
            
            // Initialize cipher for decryption
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[1], secret);
            
            // Decode Base64 and decrypt
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] originalBytes = cipher.doFinal(encryptedBytes);
            
            // Convert result back to string
            return new String(originalBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants()
    {
        constants = new int[6];
        constants[0] = (0x92 ^ 0xbb ^ (0x73 ^ 0x17)) & (0x70 ^ 0x48 ^ (0xd1 ^ 0xa4) ^ -(1));
        constants[1] = 2;
        constants[2] = 1;
        constants[3] = 133 + 25 - 40 + 38 ^ 86 + 11 - 60 + 115;
        constants[4] = 2 ^ (0x10 ^ 0x17);
        constants[5] = 3;
    }

    private static void initStrings()
    {
        decodedStrings = new String[constants[3]];
        decodedStrings[constants[0]] = decodeXorString("", "");
        decodedStrings[constants[2]] = decodeXorString("", "");
        decodedStrings[constants[1]] = decryptAes("", "");
        decodedStrings[constants[5]] = decryptAes("", "");
    }
}
