package gg.normetro.thieving.tasks.stalls;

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

import net.unethicalite.api.Interactable;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(
        name = "Banking loot from stalls",
        priority = 5,
        blocking = true
)
public class StallBank extends Task {
    private static int[] ints;
    private static String[] strings;
    private final SquireThievingConfig config;
    
    private static String decryptDes(String cipherText, String key) {
        try {
            SecretKeySpec decryptionKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], decryptionKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static void initInts() {
        StallBank.ints = new int[8];
        StallBank.ints[0] = (0x56 ^ 0x6C) & (0x16 ^ 0x2C ^ 0xFFFFFFFF);
        StallBank.ints[1] = " ".length();
        StallBank.ints[2] = 0xA9 ^ 0xB4 ^ (0x3B ^ 0x2C);
        StallBank.ints[3] = "  ".length();
        StallBank.ints[4] = "   ".length();
        StallBank.ints[5] = 105 + 121 - 96 + 3 ^ 52 + 6 - -56 + 15;
        StallBank.ints[6] = 0x47 ^ 0x42;
        StallBank.ints[7] = 41 + 84 - 32 + 67 ^ 67 + 143 - 46 + 4;
    }
    
    @Override
    public boolean run() {
        if (notSame(this.config.method(), TrainingMethod.STALLS)) {
            return ints[0] != 0;
        }
        if (isZero(Inventory.isFull() ? 1 : 0)) {
            return ints[0] != 0;
        }
        if (isNonZero(Bank.isOpen() ? 1 : 0)) {
            Bank.depositInventory();
            Bank.close();
            return ints[1] != 0;
        }
        if (isZero(Movement.shouldWalk() ? 1 : 0)) {
            return ints[1] != 0;
        }
        final BankLocation nearestBank = BankLocation.getNearest();
        if (greaterThan(nearestBank.getArea().distanceTo(Players.getLocal()), ints[2])) {
            Movement.walkTo(nearestBank.getArea().getCenter());
            return ints[1] != 0;
        }
        Object bankable = NPCs.getNearest(new String[] { strings[ints[0]] });
        if (isNull(bankable)) {
            bankable = TileObjects.getNearest(new String[] { strings[ints[1]], strings[ints[3]] });
        }
        if (isNull(bankable)) {
            return ints[0] != 0;
        }
        ((Interactable)bankable).interact(new String[] { strings[ints[4]], strings[ints[5]] });
        return ints[1] != 0;
    }
    
    private static String decodeXor(final String encoded, final String key) {
        String text = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        final char[] chars = text.toCharArray();
        int length = chars.length;
        int i = ints[0];
        while (lessThan(i, length)) {
            final char c = chars[i];
            decoded.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(decoded);
    }
    
    @Inject
    public StallBank(final SquireThievingConfig config) {
        this.config = config;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static String decryptDefault(final String cipherText, final String key) {
        try {
            SecretKeySpec decryptionKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], decryptionKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static boolean greaterThan(final int n, final int n2) {
        return n > n2;
    }
    
    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static void initStrings() {
        StallBank.strings = new String[StallBank.ints[6]];
        StallBank.strings[StallBank.ints[0]] = decodeXor("", "");
        StallBank.strings[StallBank.ints[1]] = decryptDes("", "");
        StallBank.strings[StallBank.ints[3]] = decryptDefault("", "");
        StallBank.strings[StallBank.ints[4]] = decryptDefault("", "");
        StallBank.strings[StallBank.ints[5]] = decodeXor("", "");
    }
    
    static {
        initInts();
        initStrings();
    }
}
