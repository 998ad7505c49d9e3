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
	name = "Plundering Sarcophagus",
	priority = 1
)
public class PlunderSarcophagus extends PlunderTask {

	private static void initValues() {
		values = new int[5];
		values[0] = 0;
		values[1] = 1;
		// object id
		values[2] = 21255;
		// also Cipher.DECRYPT_MODE
		values[3] = 2;
		// DES key length in bytes
		values[4] = 8;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	@Override
	public boolean execute() {
		Room currentRoom = Room.getCurrentRoom();
		if (isNull(currentRoom)) {
			return PlunderSarcophagus.values[0] != 0;
		}
		if (isNonZero(plunderManager.lootSarcophagus(currentRoom) ? 1 : 0)) {
			TileObject sarcophagus = TileObjects.getNearest(PlunderSarcophagus.values[2]);
			// Interacts only if the object lists the slot-0 action, and the click uses slot 1.
			if (isNotNull(sarcophagus)
					&& isNonZero(sarcophagus.hasAction(PlunderSarcophagus.decodedStrings[PlunderSarcophagus.values[0]]) ? 1 : 0)) {
				sarcophagus.interact(PlunderSarcophagus.decodedStrings[PlunderSarcophagus.values[1]]);
				return PlunderSarcophagus.values[1] != 0;
			}
		}
		return PlunderSarcophagus.values[0] != 0;
	}

	private static boolean isNotNull(Object object) {
		return object != null;
	}

	// Decodes Base64 text encrypted with DES, keyed by the first 8 bytes of the MD5 hash of the given key
	private static String decryptDes(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			// Keeps bytes 0 to 7 of the 16-byte MD5 digest for the 8-byte DES key.
			SecretKeySpec keySpec =
					new SecretKeySpec(Arrays.copyOf(hash, PlunderSarcophagus.values[4]),
							"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(PlunderSarcophagus.values[3], keySpec);
			String decryptedText = new String(cipher.doFinal(Base64.getDecoder()
					.decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			// Failures are printed and return null, leaving that slot null.
			e.printStackTrace();
		}
		return null;
	}

	private static String[] decodedStrings;

	private static boolean isNull(Object object) {
		return object == null;
	}

	@Inject
	protected PlunderSarcophagus(PlunderManager plunderManager, Client client) {
		super(plunderManager, client);
	}

	private static int[] values;

	static {
		// initValues must run first, because initStrings sizes its array from values[3] and both
		// decrypt helpers read values[3] and values[4].
		PlunderSarcophagus.initValues();
		PlunderSarcophagus.initStrings();
	}

	private static void initStrings() {
		// values[3] is 2. It is both the cipher mode and the slot count, so only indices 0 and 1
		// exist.
		PlunderSarcophagus.decodedStrings = new String[PlunderSarcophagus.values[3]];
		PlunderSarcophagus.decodedStrings[PlunderSarcophagus.values[0]] = PlunderSarcophagus
				.decryptDes("w/AMr8LOUbU=", "aoxKN");
		PlunderSarcophagus.decodedStrings[PlunderSarcophagus.values[1]] =
				PlunderSarcophagus.decryptBlowfish("NWOA9In/ZVE=", "PHHvu");
	}

	// Decodes Base64 text encrypted with Blowfish, keyed by the MD5 hash of the given key
	private static String decryptBlowfish(String cipherText, String secretKey) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] hash = digester.digest(secretKey.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec keySpec = new SecretKeySpec(hash,
					"Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(PlunderSarcophagus.values[3], keySpec);
			String decryptedText = new String(cipher.doFinal(Base64.getDecoder()
					.decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return decryptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
