/*
 * Banks loot once pickpocketing fills the inventory. With the bank open, it deposits the whole
 * inventory and closes the bank in the same step. Otherwise it looks for an NPC matching one
 * label, or else a tile object matching either of two others. If neither is loaded, it walks to
 * the nearest bank location; if one is found, it interacts with it using two label actions. Labels
 * come from a static table built when the class loads.
 */
package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Interactable;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(name = "Banking loot from pickpocketing", priority = 5, blocking = true)
public class PickpocketBank extends Task
{

	private final SquireThievingConfig config;

	@Inject
	public PickpocketBank(SquireThievingConfig config)
	{
		this.config = config;
	}

	@Override
	public boolean run()
	{
		if (config.method() != TrainingMethod.PICKPOCKETING)
		{
			return false;
		}

		if (!Inventory.isFull())
		{
			return false;
		}

		if (Bank.isOpen())
		{
			// Depositing and closing together leaves no bank interface open when the next run
			// starts.
			Bank.depositInventory();
			Bank.close();
			return true;
		}

		// While shouldWalk is false the task returns true without acting, keeping its turn.
		if (!Movement.shouldWalk())
		{
			return true;
		}

		// Used only as the path target when no bank entity is loaded.
		BankLocation closest = BankLocation.getNearest();
		// Typed as Object because it may hold an NPC or a TileObject; both are cast to
		// Interactable for the click.
		Object object = NPCs.getNearest(labels[0]);
		if (object == null)
		{
			object = TileObjects.getNearest(labels[1], labels[2]);
		}

		// Walks only when nothing is loaded and the player is idle; the target is a single point
		// of the bank area.
		if (object == null && !Movement.isWalking())
		{
			Map<WorldPoint, List<Transport>> links = Walker.buildTransportLinks();
			CollisionMap map = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();

			Pathfinder pathfinder = new Pathfinder(
				map,
				links,
				List.of(Players.getLocal().getWorldLocation()),
				closest.getArea().toWorldPoint(),
				RegionManager.avoidWilderness());

			Walker.walkAlong(pathfinder.find(), links);
			return true;
		}

		// Reached when already walking with nothing loaded; returns false so other tasks may run.
		if (object == null)
		{
			return false;
		}

		((Interactable) object).interact(labels[3], labels[4]);
		return true;
	}

	private static int[] ints;
	// Encoded string table, decoded once when the class loads
	private static String[] labels;

	/**
	 * Sets the table size, label indexes and helper parameters used below.
	 */
	private static void initInts()
	{
		ints = new int[7];
		ints[0] = (0x8e ^ 0x90) & ~(0x25 ^ 0x3b);
		ints[1] = " ".length();
		ints[2] = "  ".length();
		ints[3] = "   ".length();
		ints[4] = 0xfa ^ 0xaf ^ (0x2e ^ 0x7f);
		// The table size computed here must exceed every label index assigned in initLabels.
		ints[5] = 19 + 33 - -99 + 1 ^ 69 + 119 - 97 + 66;
		ints[6] = 85 + 116 - 103 + 59 ^ 101 + 100 - 114 + 62;
	}

	/**
	 * Uses the digest of the key, cut to ints[6] bytes, as a DES key; any exception is printed and
	 * null is returned.
	 */
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), ints[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(ints[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64-decodes, then XORs each char with the key chars in a repeating cycle starting at
	 * ints[0].
	 */
	private static String decryptXor(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = ints[0];
		for (char c : encoded.toCharArray())
		{
			decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(decoded);
	}

	/**
	 * Same Base64 decrypt but keyed by the full digest; errors yield null.
	 */
	private static String decryptKeyed(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(ints[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static void initLabels()
	{
		// Five labels are filled by index; run uses all of them, so a null here reaches the
		// lookups and the click.
		labels = new String[ints[5]];
		labels[ints[0]] = decryptKeyed("", "");
		labels[ints[1]] = decryptXor("", "");
		labels[ints[2]] = decryptDes("", "");
		labels[ints[3]] = decryptKeyed("", "");
		labels[ints[4]] = decryptKeyed("", "");
	}

	static
	{
		// Order matters: initLabels reads ints for sizes and indexes.
		initInts();
		initLabels();
	}

}
