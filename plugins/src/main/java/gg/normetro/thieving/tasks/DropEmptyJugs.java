/*
 * Finds the first inventory item that matches a single item id from the constant table and
 * interacts with it, using an action string that is decrypted once when the class loads. It does
 * this only while the client is logged in. The static initializer must fill the constant table
 * before the string table, because initStrings sizes and indexes its array through constants, and
 * decrypt reads its cipher mode from there. run returns true only after it issues an interaction.
 * It returns false when logged out or when no matching item is held.
 */
package gg.normetro.thieving.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
		name = "Dropping empty jugs",
		priority = 5
)
public class DropEmptyJugs extends Task {
	/**
	 * Action strings filled once by initStrings; run uses the entry at index constants[0].
	 */
	private static String[] strings;
	private static int[] constants;

	// Fills the constant table: 0, 1, the empty jug item id, and the cipher decrypt mode.
	private static void initConstants() {
		constants = new int[4];
		constants[0] = (57 + 123 - 64 + 74 ^ 115 + 98 - 124 + 41) & (0x4e ^ 0x55 ^ (0x10 ^ 0x37) ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = -(~0x2142 & 0x6953) & (~0x2040 & 0x6fdf);
		constants[3] = "  ".length();
	}

	private static void initStrings() {
		// The array has exactly one slot because constants[1] is one.
		strings = new String[DropEmptyJugs.constants[1]];
		DropEmptyJugs.strings[DropEmptyJugs.constants[0]] = decrypt("", "");
	}

	// Decrypts a Base64 Blowfish ciphertext with a key derived from the hashed password; null on failure.
	private static String decrypt(final String encoded, final String password) {
		try {
			// The key is the full digest of the UTF-8 password bytes, so its length equals the
			// digest's output length.
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(DropEmptyJugs.constants[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean run() {
		// A reference comparison is enough here because GameState values are enum constants.
		if (notIdentical(Game.getState(), GameState.LOGGED_IN)) {
			return DropEmptyJugs.constants[0] != 0;
		}
		final int[] ids = new int[DropEmptyJugs.constants[1]];
		ids[DropEmptyJugs.constants[0]] = DropEmptyJugs.constants[2];
		final Item item = Inventory.getFirst(ids);
		if (isNull(item)) {
			return DropEmptyJugs.constants[0] != 0;
		}
		item.interact(DropEmptyJugs.strings[DropEmptyJugs.constants[0]]);
		return DropEmptyJugs.constants[1] != 0;
	}

	private static boolean isNull(final Object object) {
		return object == null;
	}

	private static boolean notIdentical(final Object first, final Object second) {
		return first != second;
	}

	static {
		// Order matters: initStrings and decrypt both index constants, which is still null until
		// initConstants runs.
		initConstants();
		initStrings();
	}
}
