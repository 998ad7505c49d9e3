/*
 * Interacts with a stacked inventory item found by name in one of two ways. It acts right away
 * when free slots are low, or otherwise only once the stack reaches a randomly chosen threshold.
 * The item name and both action strings are decoded once by the static initializer, after the
 * constant table is filled. nextOpen holds the current threshold, drawn from Rand between
 * constants[0] and constants[1]. That draw happens at construction and again after each
 * threshold-driven interaction. run returns false when logged out, when no item is found or when
 * the threshold is unmet, and true after any interaction.
 */
package gg.normetro.thieving.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
		name = "Opening coin pouches",
		priority = Integer.MAX_VALUE
)
public class OpenCoinPouch extends Task {
	private static String[] strings;
	private static int[] constants;
	private final SquireThievingConfig config;
	/**
	 * This field initializer reads constants, which works because the static initializer finishes
	 * before any instance is built.
	 */
	private int nextOpen = Rand.nextInt(OpenCoinPouch.constants[0], OpenCoinPouch.constants[1]);

	@Inject
	public OpenCoinPouch(final SquireThievingConfig config) {
		this.config = config;
	}

	@Override
	public boolean run() {
		if (notIdentical(Game.getState(), GameState.LOGGED_IN)) {
			return OpenCoinPouch.constants[2] != 0;
		}
		// One slot, since constants[3] is one, holding strings[0] at index zero as the name to
		// look up.
		final String[] names = new String[OpenCoinPouch.constants[3]];
		names[OpenCoinPouch.constants[2]] = OpenCoinPouch.strings[OpenCoinPouch.constants[2]];
		final Item item = Inventory.getFirst(names);
		if (isNull(item)) {
			return OpenCoinPouch.constants[2] != 0;
		}
		// Inventory nearly full: open the pouches right away
		if (isAtMost(Inventory.getFreeSlots(), OpenCoinPouch.constants[4])) {
			// Because constants[4] is two, this fires at two, one or zero free slots. It uses
			// strings[1] rather than strings[2] and leaves nextOpen unchanged.
			item.interact(OpenCoinPouch.strings[OpenCoinPouch.constants[3]]);
			return OpenCoinPouch.constants[3] != 0;
		}
		// getQuantity counts the whole stack, so a stack one short of nextOpen waits, while one at
		// or above it falls through.
		if (isLessThan(item.getQuantity(), this.nextOpen)) {
			return OpenCoinPouch.constants[2] != 0;
		}
		item.interact(OpenCoinPouch.strings[OpenCoinPouch.constants[4]]);
		// A new threshold is drawn only after a threshold-driven interaction, so each batch size
		// can differ.
		this.nextOpen = Rand.nextInt(OpenCoinPouch.constants[0], OpenCoinPouch.constants[1]);
		return OpenCoinPouch.constants[3] != 0;
	}

	private static boolean isAtMost(final int value, final int limit) {
		return value <= limit;
	}

	private static boolean notIdentical(final Object first, final Object second) {
		return first != second;
	}

	private static boolean isLessThan(final int value, final int limit) {
		return value < limit;
	}

	private static boolean isNull(final Object object) {
		return object == null;
	}

	// Decrypts a Base64 ciphertext with a key derived from the hashed password; null on failure.
	private static String decrypt(final String encoded, final String password) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			// constants[4] is two, the value of Cipher.DECRYPT_MODE.
			cipher.init(OpenCoinPouch.constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static {
		// Order matters: initStrings, decrypt and xorDecode all index constants, so initConstants
		// must run first.
		initConstants();
		initStrings();
	}

	// Fills the constant table: the pouch open range bounds, then 0, 1, 2 and 3.
	private static void initConstants() {
		constants = new int[6];
		OpenCoinPouch.constants[0] = 0x87 ^ 0x88;
		OpenCoinPouch.constants[1] = 0x9f ^ 0x83;
		OpenCoinPouch.constants[2] = (0x66 ^ 3 ^ (0x4b ^ 0x2a)) & (0x5c ^ 0x79 ^ (0x78 ^ 0x59) ^ -" ".length());
		OpenCoinPouch.constants[3] = " ".length();
		OpenCoinPouch.constants[4] = "  ".length();
		OpenCoinPouch.constants[5] = "   ".length();
	}

	// Base64-decodes the text and XORs each character with the repeating key.
	private static String xorDecode(String encoded, final String key) {
		// The Base64 bytes are read back as UTF-8 text first, so the XOR works on decoded chars,
		// not raw bytes.
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder builder = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		// keyIndex and i both start at zero and advance together, and the modulo cycles the key.
		// For example, with a three-char key, chars 0 to 5 use key positions 0, 1, 2, 0, 1, 2.
		int keyIndex = OpenCoinPouch.constants[2];
		final char[] chars = encoded.toCharArray();
		final int length = chars.length;
		int i = OpenCoinPouch.constants[2];
		while (isLessThan(i, length)) {
			final char c = chars[i];
			builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
		}
		return String.valueOf(builder);
	}

	private static void initStrings() {
		// Three slots, sized by constants[5]: index zero is the name matched in run, one is the
		// action for low free space, and two is the action for a reached threshold.
		strings = new String[OpenCoinPouch.constants[5]];
		OpenCoinPouch.strings[OpenCoinPouch.constants[2]] = decrypt("", "");
		OpenCoinPouch.strings[OpenCoinPouch.constants[3]] = xorDecode("", "");
		OpenCoinPouch.strings[OpenCoinPouch.constants[4]] = xorDecode("", "");
	}
}
