/*
 * For the blackjack method, refills food by unnoting. Once the inventory has no item with an
 * eating action, it hops off the plugin's saved world and walks toward a fixed tile. It then uses
 * a noted item on a nearby NPC, answering any option dialog with the first label. Each run call
 * takes one step and returns true when it acted. The curtain check and the dialog answer read a
 * static label table that is filled when the class loads, before any run call.
 */
package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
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
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(name = "Unnoting for extra food", priority = 6, blocking = true)
public class UnnoteForFood extends Task
{
	/**
	 * Target of the walk, turned into an area for the pathfinder.
	 */
	private static final WorldPoint UN_NOTE_LOCATION = new WorldPoint(3360, 2989, 0);

	private final SquireThievingConfig config;
	private final SquireThieving plugin;

	@Inject
	public UnnoteForFood(SquireThievingConfig config, SquireThieving plugin)
	{
		this.config = config;
		this.plugin = plugin;
	}

	@Override
	public boolean run()
	{
		// Returns false, doing nothing, unless logged in with blackjack as the method and the
		// unnote option enabled.
		if (Game.getState() != GameState.LOGGED_IN || config.method() != TrainingMethod.BLACK_JACK || !config.unNoteFood())
		{
			return false;
		}

		Player player = Players.getLocal();
		// Any item with an eating action, matched by the same predicate BlackJackTask uses, means
		// food is still on hand.
		if (Inventory.getCount(item -> item.hasAction(BlackJackTask.FOOD_PREDICATE)) > 0)
		{
			return false;
		}

		NPC target = config.blackJackTarget().getNearestNpc();
		// Stays out of the way while the blackjack target is interacting with the local player.
		if (target != null && target.getInteracting() == player)
		{
			return false;
		}

		int savedWorld = plugin.getSavedWorld();
		// On the saved world, hops to a random normal members world other than it and ends the
		// step, so unnoting always happens away from the saved world.
		if (Worlds.getCurrentId() == savedWorld)
		{
			Worlds.hopTo(Worlds.getRandom(world -> world.isNormal() &&
				world.isMembers() &&
				world.getId() != savedWorld));
			return true;
		}

		Item notedFood = Inventory.getFirst(Item::isNoted);
		// Without a noted item or a free slot, unnoting cannot add food, so control passes to
		// outOfNotedFood.
		if (notedFood == null || Inventory.getFreeSlots() == 0)
		{
			return outOfNotedFood();
		}

		// Inside the target's house, curtains are handled first; the step ends only if a curtain
		// was clicked.
		if (config.blackJackTarget().getHouse().getArea().contains(Players.getLocal()) && openCurtains())
		{
			return true;
		}

		NPC nearest = NPCs.getNearest(1615);
		// With no NPC of this id loaded and the player idle, a path is built to the unnote tile;
		// while walking, the step just falls through.
		if (nearest == null && !Movement.isWalking())
		{
			// The same transport links feed both the pathfinder and the walker, so the found path
			// and the walking agree on shortcuts.
			Map<WorldPoint, List<Transport>> links = Walker.buildTransportLinks();
			CollisionMap map = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();

			Pathfinder pathfinder = new Pathfinder(
				map,
				links,
				List.of(Players.getLocal().getWorldLocation()),
				UN_NOTE_LOCATION.toWorldArea(),
				RegionManager.avoidWilderness());

			Walker.walkAlong(pathfinder.find(), links);
			return true;
		}

		// An open option dialog is answered before the item is used again.
		if (Dialog.isViewingOptions())
		{
			Dialog.chooseOption(labels[0]);
			return true;
		}

		// Still null here only while walking, so the step waits for the walk to finish.
		if (nearest != null)
		{
			notedFood.useOn(nearest);
		}
		return true;
	}

	/**
	 * Always false, so running out yields control to other tasks.
	 */
	private boolean outOfNotedFood()
	{
		return false;
	}

	private static int[] ints;
	// Encoded string table, decoded once when the class loads
	private static String[] labels;

	/**
	 * Fills the constants the label table and the decrypt helpers use for sizes, indexes and
	 * parameters.
	 */
	private static void initInts()
	{
		ints = new int[9];
		ints[0] = (0x2b ^ 0x20) & ~(3 ^ 8);
		ints[1] = " ".length();
		ints[2] = -(~0x470 & 0x6df1) & (~0x10 & 0x6fdf);
		ints[3] = "  ".length();
		ints[4] = "   ".length();
		ints[5] = ~0x4247 & 0x4f67;
		ints[6] = ~0x2040 & 0x2bed;
		ints[7] = 0x70 ^ 0x26 ^ (0x67 ^ 0x35);
		ints[8] = 0xc4 ^ 0xa8 ^ (0x1e ^ 0x7a);
	}

	/**
	 * Hashes the key, keeps the first ints[8] digest bytes as a DES key and decrypts the Base64
	 * text; any exception is printed and the label becomes null.
	 */
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(ints[3], keySpec);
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
	 * Like decryptDes but uses the full digest as the key; errors also yield null.
	 */
	private static String decryptKeyed(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(ints[3], keySpec);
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
		// Slots not assigned below stay null.
		labels = new String[ints[7]];
		labels[ints[0]] = decryptKeyed("", "");
		labels[ints[1]] = decryptDes("", "");
		labels[ints[3]] = decryptKeyed("", "");
		labels[ints[4]] = decryptDes("", "");
	}

	static
	{
		// initInts must run first because initLabels sizes and indexes the table with it.
		initInts();
		initLabels();
	}

	private boolean openCurtains()
	{
		// Clicks the nearest object whose name matches one label, and only if it offers the action
		// named by another; returns whether it clicked.
		TileObject curtain = TileObjects.getNearest(object -> labels[ints[4]].equals(object.getName()));
		if (curtain != null && curtain.hasAction(s -> labels[ints[1]].equals(s)))
		{
			curtain.interact(labels[ints[3]]);
			return true;
		}

		return false;
	}

}
