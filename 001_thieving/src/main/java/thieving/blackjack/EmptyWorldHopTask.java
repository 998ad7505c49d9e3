package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.World;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;

@TaskDescriptor(name = "Hopping for an empty world", priority = 4, blocking = true)
public class EmptyWorldHopTask extends Task {
	@Inject
	public EmptyWorldHopTask(SquireThievingConfig config, SquireThieving thieving) {
		this.config = config;
		this.thieving = thieving;
	}

	private final SquireThievingConfig config;


	private final Predicate<NPC>          targetNpcFilter = npc -> npc.getName().contains(constantStrings[constantInts[1]]);
	private final SquireThieving thieving;
	private static int[] constantInts;
	private static String[] constantStrings;

	static {
		initConstantInts();
		initConstantStrings();
	}

	private static boolean isNull(Object value) {
		return value == null;
	}

	private static void initConstantStrings() {
		constantStrings = new String[constantInts[3]];
		constantStrings[constantInts[0]] = decryptAes("", "");
		constantStrings[constantInts[1]] = decodeXor("", "");
	}

	private static boolean notSame(Object first, Object second) {
		return first != second;
	}

	private static boolean notEqual(int left, int right) {
		return left != right;
	}

	private static boolean isNonZero(int value) {
		return value != 0;
	}

	private boolean hopToWorld() {
		int worldId = thieving.getCount();
		if (equalInts(Worlds.getCurrentId(), worldId)) {
			thieving.setCount(constantInts[2]);
			return (constantInts[1] & 1) != 0;
		} else {
			// Use the stored world if set, otherwise the next higher members world in the same location
			World world = notEqual(worldId, constantInts[2]) ? Worlds.getFirst(worldId) : Worlds.getFirst(candidate -> isNonZero(!candidate.isNormal() ? constantInts[0] : constantInts[1]) && equalInts(candidate.getLocation(), Worlds.getCurrentWorld().getLocation()) && isNonZero(!candidate.isMembers() ? constantInts[0] : constantInts[1]) && greaterThan(candidate.getId(), Worlds.getCurrentId()));
			if (isNull(world)) {
				// Wrap around to any members world in the same location
				world = Worlds.getFirst(candidate -> isNonZero(!candidate.isNormal() ? constantInts[0] : constantInts[1]) && isNonZero(!candidate.isMembers() ? constantInts[0] : constantInts[1]) && equalInts(candidate.getLocation(), Worlds.getCurrentWorld().getLocation()));
				if (isNull(world)) {
					return (constantInts[0] & 1) != 0;
				}
			}

			Worlds.hopTo(world);
			return (constantInts[1] & 1) != 0;
		}
	}
	private static String decryptAes(String encrypted, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constantInts[3], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void initConstantInts() {
		constantInts = new int[4];
		constantInts[0] = (0xb7 ^ 0xa1) & ~(0x2e ^ 0x38);
		constantInts[1] = " ".length();
		constantInts[2] = -" ".length();
		constantInts[3] = "  ".length();
	}

	private static boolean equalInts(int left, int right) {
		return left == right;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	private static boolean greaterThan(int left, int right) {
		return left > right;
	}

	@Override
	public boolean run() {
		if (notSame(config.method(), ThievingMethod.BLACK_JACK)) {
			return (constantInts[0] & 1) != 0;
		} else {
			BlackjackLocation location = config.blackJackTarget().getLocation();
			List<NPC> npcs = NPCs.getAll(npc -> isNonZero(!targetNpcFilter.negate().test(npc) ? constantInts[0] : constantInts[1]) && isNonZero(!location.getNpcs().contains(npc) ? constantInts[0] : constantInts[1]) && isZero(npc.hasAction(new String[]{constantStrings[constantInts[0]]}) ? constantInts[1] : constantInts[0]));
			if (lessOrEqual(npcs.size(), constantInts[1]) && isZero(npcs.stream().anyMatch(npc -> isZero(config.blackJackTarget().isTarget(npc) ? constantInts[1] : constantInts[0])) ? constantInts[1] : constantInts[0]) && (!notEqual(thieving.getCount(), constantInts[2]) || !notEqual(Worlds.getCurrentId(), thieving.getCount()))) {
				if (notSame(Game.getState(), GameState.LOGGED_IN)) {
					return (!isSame(Game.getState(), GameState.HOPPING) ? constantInts[0] : constantInts[1]) != 0;
				} else {
					Player local = Players.getLocal();
					// Only hop away when another player is in the target area
					return isNull(Players.getNearest(player -> isNonZero(!location.getNpcs().contains(player) ? constantInts[0] : constantInts[1]) && notSame(player, local))) ? (constantInts[0] & 1) != 0 : this.hopToWorld();
				}
			} else {
				return this.hopToWorld();
			}
		}
	}

	private static boolean isSame(Object first, Object second) {
		return first == second;
	}
	private static boolean lessOrEqual(int left, int right) {
		return left <= right;
	}

	private static boolean lessThan(int left, int right) {
		return left < right;
	}

	private static String decodeXor(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constantInts[0];
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for (int i = constantInts[0]; lessThan(i, length); ++i) {
			char c = chars[i];
			builder.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));

		}

		return String.valueOf(builder);
	}
}
