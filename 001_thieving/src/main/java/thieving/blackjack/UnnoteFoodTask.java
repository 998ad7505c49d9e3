/*
 * Restocks food in the blackjack method once no inventory item offers the food action. It first
 * leaves the world whose id equals thieving.getCount(), then uses a noted inventory item on NPC id
 * 1615, walking toward a fixed point when that NPC isn't loaded and answering any option dialog.
 * run is a chain of guards that returns false when there is nothing to do and true after issuing
 * one action, so each step is left to a later call. The static block fills the int table, then the
 * decoded strings, then the destination.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(name = "Unnoting for extra food", priority = 6, blocking = true)
public class UnnoteFoodTask extends Task {

	private final SquireThievingConfig config;
	private final SquireThieving thieving;
	/**
	 * Built in the static block as x 3360, y 2989, plane 0, from i[5], i[6] and i[0].
	 */
	private static final WorldPoint destination;
	/**
	 * i[0] is 0 and i[1] is 1; both serve as the false and true returns and as str indices. i[3]
	 * is 2, used both as an index and as the cipher mode, and i[8] is the DES key length.
	 */
	private static int[] i;
	private static String[] str;

	@Inject
	public UnnoteFoodTask(SquireThievingConfig config, SquireThieving thieving) {
		this.config = config;
		this.thieving = thieving;
	}

	@Override
	public boolean run() {
		if (Game.getState() != GameState.LOGGED_IN) return i[0] != 0;

		if (config.method() != ThievingMethod.BLACK_JACK) return i[0] != 0;

		if (!config.unNoteFood()) return i[0] != 0;

		Player local = Players.getLocal();

		// Any item that still offers the food action means there is food left, so the task does
		// nothing.
		if (Inventory.getCount(item -> item.hasAction(Constants.FOOD_ACTION)) > 0) {
			return i[0] != 0;
		}

		NPC npc = config.blackJackTarget().getNpc();
		// The task stays idle while the blackjack target is interacting with the local player.
		if (npc != null && npc.getInteracting() == local) return i[0] != 0;

		// If we are on this world, hop to another normal members world
		int c = thieving.getCount();
		// c is effectively final, so the lambda can exclude it. The method requests the hop and
		// returns true, and the remaining steps run on a later call from the new world.
		if (Worlds.getCurrentId() == c) {
			Worlds.hopTo(Worlds.getRandom(world ->
					world.isNormal() && world.isMembers() && world.getId() != c));
			return i[1] != 0;
		}

		Item notedFood = Inventory.getFirst(Item::isNoted);
		// This step needs both a noted item and at least one free slot; without them control falls
		// through to false.
		if (notedFood != null && Inventory.getFreeSlots() > 0) {
			// Inside the target's area the nearby object is tried first. If it wasn't interacted
			// with, control continues to the NPC steps below.
			if (config.blackJackTarget().getLocation().getArea().contains(Players.getLocal())) {
				if (interactNearby()) {
					return i[1] != 0;
				}
			}

			NPC nearest = NPCs.getNearest(i[2]);
			// The walk starts only when the NPC isn't loaded and no walk is in progress. If the
			// player is already walking, control drops through to the dialog check and returns
			// true without using the item.
			if (nearest == null && !Movement.isWalking()) {
				Map map = Walker.buildTransportLinks();
				// The path runs from the player's tile to the destination's area, over the local
				// collision map plus transport links, with wilderness avoidance as RegionManager
				// decides.
				Walker.walkAlong(new Pathfinder(((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions(),
						map, List.of(Players.getLocal().getWorldLocation()), destination.toWorldArea(),
						RegionManager.avoidWilderness()).find(), map);

				return i[1] != 0;
			}

			// An open option list is answered before the item is used again.
			if (Dialog.isViewingOptions()) {
				Dialog.chooseOption(str[0]);
				return i[1] != 0;
			}

			if (nearest != null) notedFood.useOn(nearest);
			return i[1] != 0;
		}

		return i[0] != 0;
	}

	/**
	 * Returns true only after interacting with the nearest object named str[3], and only if that
	 * object offers action str[1]. The interaction itself sends str[2].
	 */
	private boolean interactNearby() {
		TileObject nearest = TileObjects.getNearest(t -> str[3].equals(t.getName()));
		String action = str[1];
		if (nearest != null && nearest.hasAction(candidate -> action.equals(candidate))) {
			nearest.interact(str[2]);
			return i[1] != 0;
		}

		return i[0] != 0;
	}

	private static String decryptWithDigestKey(String message, String key) {

		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(i[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String decryptDes(String message, String key) {

		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
			// The digest is truncated to i[8], which is 8 bytes, the DES key length.
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digestOfPassword, i[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(i[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void initInts() {
		i = new int[9];
		// 0x69 ^ 0x20 and 0xfa ^ 0xb3 are both 0x49, so the result is 0x49 & ~0x49, which is 0.
		i[0] = (0x69 ^ 0x20) & ~(0xfa ^ 0xb3);
		i[1] = 0x49 ^ 0x48;
		i[2] = 1615;
		i[3] = "  ".length();
		i[4] = "   ".length();
		// Clearing the bits of 0x60d5 from 0x6df5 leaves 0x0d20, which is 3360.
		i[5] = ~0x60d5 & 0x6df5;
		i[6] = 2989;
		i[7] = 4;
		i[8] = 8;
	}

	private static void initStrings() {
		// Four slots, filled at indices 0, 1, 2 and 3 through i[0], i[1], i[3] and i[4].
		str = new String[i[7]];
		str[i[0]] = decryptWithDigestKey("", "");
		str[i[1]] = decryptWithDigestKey("", "");
		str[i[3]] = decryptDes("", "");
		str[i[4]] = decryptWithDigestKey("", "");
	}

	static {
		// i must be filled before the strings are decoded and before destination reads i[5], i[6]
		// and i[0].
		initInts();
		initStrings();
		destination = new WorldPoint(i[5], i[6], i[0]);
	}
}
