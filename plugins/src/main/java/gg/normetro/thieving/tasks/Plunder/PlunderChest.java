package gg.normetro.thieving.tasks.Plunder;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.data.PlunderManager;
import gg.normetro.thieving.data.Room;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDescriptor(
	name = "Plundering Chest",
	priority = 10
)
public class PlunderChest extends PlunderTask {

	private static void initValues() {
		values = new int[6];
		values[0] = 0;
		values[1] = 1;
		// object id
		values[2] = 21255;
		// also Cipher.DECRYPT_MODE
		values[3] = 2;
		values[4] = 3;
		// DES key length in bytes
		values[5] = 8;
	}

	private static int[] values;

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static void initStrings() {
		// Three slots from values[4], filled at indices 0, 1 and 2. values[3] serves as both
		// index 2 and the cipher mode.
		PlunderChest.decodedStrings = new String[PlunderChest.values[4]];
		PlunderChest.decodedStrings[PlunderChest.values[0]] = decryptDes("XOJesHRyl2kDPrOS0AWtxMRPn3ivDAsK", "tYAgq");
		PlunderChest.decodedStrings[PlunderChest.values[1]] = decryptBlowfish("dWUebvzjS10=", "Zyckz");
		PlunderChest.decodedStrings[PlunderChest.values[3]] = decryptDes("BRHsy7STDao=", "lGQEB");
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	// Decodes Base64 text encrypted with DES, keyed by the first 8 bytes of the MD5 hash of the given key
	private static String decryptDes(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			// Keeps bytes 0 to 7 of the 16-byte MD5 digest, because DES takes an 8-byte key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, PlunderChest.values[5]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(PlunderChest.values[3], keySpec);
			String decryptedText = new String(cipher.doFinal(
					Base64.getDecoder()
							.decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			// Failures are printed and return null, leaving that slot null.
			e.printStackTrace();
		}
		return null;
	}

	@Inject
	protected PlunderChest(PlunderManager plunderManager, Client client) {
		super(plunderManager, client);
	}

	// Decodes Base64 text encrypted with Blowfish, keyed by the MD5 hash of the given key
	private static String decryptBlowfish(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			// The full 16-byte MD5 digest serves as a 128-bit Blowfish key.
			SecretKeySpec keySpec = new SecretKeySpec(hash, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(PlunderChest.values[3], keySpec);
			String decryptedText = new String(cipher.doFinal(
					Base64.getDecoder()
							.decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Declared before the static block, so no initializer here can overwrite it. Keep it without
	 * one.
	 */
	static String[] decodedStrings;

	@Override
	public boolean execute() {
		Room currentRoom = Room.getCurrentRoom();
		if (isNull(currentRoom)) {
			return PlunderChest.values[0] != 0;
		}
		if (isZero(plunderManager.lootChest(currentRoom) ? 1 : 0)) {
			return PlunderChest.values[0] != 0;
		}
		// Object 21255 is the id PlunderSarcophagus interacts with. Returning false here leaves
		// that object to it even when the chest is also lootable.
		if (isNonZero(plunderManager.lootSarcophagus(currentRoom) ? 1 : 0)) {
			TileObject sarcophagus = TileObjects.getNearest(PlunderChest.values[2]);
			if (isNotNull(sarcophagus)) {
				return PlunderChest.values[0] != 0;
			}
		}
		// Found by name, not id. It interacts only if the chest lists the slot-1 action, and the
		// click uses slot 2.
		TileObject chest = TileObjects.getNearest(PlunderChest.decodedStrings[PlunderChest.values[0]]);
		if (isNotNull(chest) && isNonZero(chest.hasAction(PlunderChest.decodedStrings[PlunderChest.values[1]]) ? 1 : 0)) {
			chest.interact(PlunderChest.decodedStrings[PlunderChest.values[3]]);
			return PlunderChest.values[1] != 0;
		}
		return PlunderChest.values[0] != 0;
	}

	private static boolean isNull(Object object) {
		return object == null;
	}

	static {
		// initValues must run first, because initStrings sizes its array from values and both
		// decrypt helpers read the mode and key length from it.
		PlunderChest.initValues();
		PlunderChest.initStrings();
	}

}
