/*
 * Task for the chest method that checks the inventory for a required item and uses a matching item
 * with a fixed action whenever the player is poisoned. If the required item is missing, it logs an
 * error and force-stops the plugin. Item names, the action and the error text are stored as
 * encoded constants, which three private static helpers turn into plain text. The descriptor marks
 * the task as blocking, with a priority one below Integer.MAX_VALUE.
 */
package gg.normetro.thieving.tasks.chests;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Drinking antipoison", priority = Integer.MAX_VALUE - 1, blocking = true)
public class DrinkAntipoison extends ChestTask {
    // Decoded once when the class loads
    private static final String MISSING_ITEM_MESSAGE = decryptWithDigestKey("", "");
    private static final String INTERACT_ACTION = xorDecode("", "");
    private static final String USE_ITEM_NAME = decryptDes("", "");
    private static final String REQUIRED_ITEM_NAME = xorDecode("", "");

    @Inject
    public DrinkAntipoison(SquireThieving plugin, SquireThievingConfig config) {
        super(plugin, config);
    }

    @Override
    public boolean execute() {
        // The missing-item check runs before the poison check, so the plugin is stopped even when
        // the player is not poisoned.
        if (!Inventory.contains(i -> i.getName().contains(
                REQUIRED_ITEM_NAME
        ))) {
            Log.error(MISSING_ITEM_MESSAGE);
            plugin.forceStop();
            return false;
        }

        // Returning false here means there was nothing to do this run, which is the same result as
        // the stop case above.
        if (!Combat.isPoisoned()) {
            return false;
        }

        Inventory.getFirst(i -> i.getName().contains(
                USE_ITEM_NAME
        )).interact(INTERACT_ACTION);
        // True is returned right after the interaction is issued; the code does not wait for the
        // item to take effect.
        return true;
    }

    /**
     * Hashes the key text with a MessageDigest to build the key bytes, Base64-decodes the input,
     * decrypts it, and reads the result as UTF-8. Any exception prints its stack trace and makes
     * the method return null.
     */
    private static String decryptWithDigestKey(String encoded, String digestKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] key = digest.digest(digestKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decoded = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String seed) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(seed.getBytes(StandardCharsets.UTF_8));
            // DES needs an 8-byte key, so only the first 8 digest bytes are kept; Arrays.copyOf
            // would pad a shorter digest with zeros.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digestBytes, 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encbyte = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decbyte = cipher.doFinal(encbyte);
            return new String(decbyte, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each character with the key character at
     * the same index modulo the key length. For example, with a 3-character key, the 4th input
     * character is paired with the key's 1st character again.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;

        for (char c : encoded.toCharArray()) {
            // XOR each character with the key, cycling through the key characters
            char xorChar = (char) (c ^ keyChars[keyIndex % keyChars.length]);
            decoded.append(xorChar);
            keyIndex++;
        }

        return decoded.toString();
    }
}
