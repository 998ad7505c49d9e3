package gg.normetro.thieving.tasks.Plunder;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDescriptor(
	name = "Passing Trap",
	priority = 15
)
public class PassTrap extends Task {
	private final Client client;

	private static boolean isNull(Object o) {
		return o == null;
	}

	// Decodes Base64 text encrypted with Blowfish, keyed by the MD5 hash of the given key
	private static String decryptBlowfish(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// MD5 always yields 16 bytes, used whole as a 128-bit Blowfish key.
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec keySpec = new SecretKeySpec(hash, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(values[4], keySpec);
			String decryptedText = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			// Any failure (bad Base64, key or padding) is printed and yields null, which leaves
			// that decodedStrings slot null.
			e.printStackTrace();
		}
		return null;
	}

	// Decodes Base64 text encrypted with DES, keyed by the first 8 bytes of the MD5 hash of the given key
	private static String decryptDes(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			// Keeps bytes 0 to 7 of the 16-byte digest, because DES takes an 8-byte key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, values[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(values[4], keySpec);
			String decryptedText = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean noZero(int value) {
		return value != 0;
	}

	private static boolean notEquals(int value1, int value2) {
		return value1 != value2;
	}

	private static void initStrings() {
		// Three slots (values[5] = 3), filled at indices 0, 1 and 2 through values[1], values[3]
		// and values[4].
		decodedStrings = new String[values[5]];
		decodedStrings[values[1]] = decryptBlowfish("r1PUXAPehrI=", "opxZy");
		decodedStrings[values[3]] = decryptBlowfish("uFTN0WpmD5/vz4WtaPsbVA==", "SXiCY");
		decodedStrings[values[4]] = decryptDes("Br1keGEYhYk=", "bDjPg");
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	@Inject
	public PassTrap(Client client) {
		this.client = client;
	}

	private static void initValues() {
		values = new int[7];
		// varbit id
		values[0] = 2365;
		values[1] = 0;
		// region id
		values[2] = 7749;
		values[3] = 1;
		// also Cipher.DECRYPT_MODE
		values[4] = 2;
		values[5] = 3;
		// DES key length in bytes
		values[6] = 8;
	}

	@Override
	public boolean run() {
		// PlunderTask stops when this varbit equals 1, while this task needs it nonzero.
		if(isZero(this.client.getVarbitValue(values[0]))) {
			return values[1] != 0;
		}
		if(notEquals(Players.getLocal().getWorldLocation().getRegionID(), values[2])) {
			return values[1] != 0;
		}
		if(!isZero(Players.getLocal().isMoving() ? 1 : 0) || noZero(Players.getLocal().isAnimating() ? 1 : 0)) {
			return values[1] != 0;
		}
		TileObject nearest = TileObjects.getNearest(obj -> {
			// hasAction gets a one-element array, so only that single action is tested.
			if(noZero(obj.getName().contains(decodedStrings[values[3]]) ? 1 : 0) && noZero(obj.hasAction(new String[]{decodedStrings[values[4]]}) ? 1 : 0)) {
				return values[3] != 0;
			}
			return values[1] != 0;
		});
		if(isNull(nearest)) {
			return values[1] != 0;
		}
		nearest.interact(decodedStrings[values[1]]);
		return values[3] != 0;
	}

	static {
		// initValues must run first. initStrings sizes its array from values[5], so with values
		// still null, class initialization would fail. The decrypt helpers also read the cipher
		// mode and key length from values.
		PassTrap.initValues();
		PassTrap.initStrings();
	}

	/**
	 * Keep this without an initializer. It is declared after the static block, so an initializer
	 * would run later and overwrite the decoded strings.
	 */
	private static String[] decodedStrings;

	/**
	 * Same rule: an initializer here would run after the static block and replace the filled
	 * array.
	 */
	private static int[] values;
}
