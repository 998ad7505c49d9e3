/*
 * Drinks from a matching inventory item when the player is poisoned, and stops the whole script
 * once no such item is left. It acts only through ChestTask.run, so only while the configured
 * method is CHESTS. Every string it uses comes from the str table. The static block fills that
 * table at class load by decoding constants, after first filling the int table i, which both the
 * decoders and doTask index into. Returns are written as i[0] != 0, which is false, and i[1] != 0,
 * which is true.
 */
package thieving.blackjack;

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
public class AntipoisonTask extends ChestTask {

	/**
	 * Decoded text with indices 0 to 3: the log message, the interaction action, the name fragment
	 * of the item to use, and the name fragment whose absence stops the script.
	 */
	private static String[] str;
	/**
	 * Holds 0, 1, 2, 3, 4 and 8. i[2] is passed as the cipher mode, matching Cipher.DECRYPT_MODE,
	 * and i[5] is the DES key length in bytes.
	 */
	private static int[] i;

	@Override
	public boolean doTask() {
		// This supply check comes before the poison check, so the script halts as soon as the item
		// runs out, even while not poisoned.
		if (!Inventory.contains(item -> item.getName().contains(str[3]))) {
			Log.error(str[0]);
			thieving.forceStop();
			return i[0] != 0;
		}

		if (!Combat.isPoisoned()) {
			return i[0] != 0;
		}

		Inventory.getFirst(item -> item.getName().contains(str[2])).interact(str[1]);
		return i[1] != 0;
	}

	private static String decryptDes(String message, String key) {

		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
			// The digest is cut to its first 8 bytes because a DES key is 8 bytes long.
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digestOfPassword, i[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(i[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Failures are only printed, and the null result is what gets stored in str.
			e.printStackTrace();
		}
		return null;
	}

	@Inject
	public AntipoisonTask(SquireThieving thieving, SquireThievingConfig config) {
		super(thieving, config);
	}

	private static String decryptWithDigestKey(String message, String key) {

		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(i[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String xorDecode(String message, String key) {
		message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder newMessage = new StringBuilder();
		int keyIndex = i[0];
		// Each character is XORed with the key character at keyIndex modulo the key length, so
		// with a three-character key the fourth character reuses key[0].
		for (char messageChar : message.toCharArray()) {
			newMessage.append((char) (messageChar ^ key.toCharArray()[keyIndex % key.toCharArray().length]));
			keyIndex++;
		}
		return String.valueOf(newMessage);
	}

	static {
		// Order matters: initStrings sizes str with i[4], and the decoders read i[2] and i[5].
		initInts();
		initStrings();
	}

	private static void initInts() {
		i = new int[6];
		i[0] = 0;
		i[1] = " ".length();
		i[2] = "  ".length();
		i[3] = "   ".length();
		i[4] = 4;
		i[5] = 8;
	}

	private static void initStrings() {
		str = new String[i[4]];
		str[i[0]] = decryptWithDigestKey("", "");
		str[i[1]] = decryptDes("", "");
		str[i[2]] = xorDecode("", "");
		str[i[3]] = xorDecode("", "");
	}
}
