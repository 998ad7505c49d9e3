/*
 * For Master Farmer pickpocketing with the seed vault option on, empties a full inventory into the
 * vault. If the deposit widget is visible it clicks it. Otherwise it interacts with the nearest
 * vault object so the widget can appear on a later run. Acting branches sleep briefly and return
 * true; each failed precondition returns false.
 */
package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.pickpocket.Pickpocketable;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Depositing seeds", priority = 100, blocking = true)
public class DepositSeedVault extends Task
{
	/**
	 * Packed widget id of the vault's deposit control, looked up through the client.
	 */
	private static final int SEED_VAULT_DEPOSIT = 0x2770019;

	private final SquireThievingConfig config;
	private final SquireThieving plugin;
	private final Client client;

	@Inject
	public DepositSeedVault(SquireThievingConfig config, SquireThieving plugin, Client client)
	{
		this.config = config;
		this.plugin = plugin;
		this.client = client;
	}

	@Override
	public boolean run()
	{
		if (config.method() != TrainingMethod.PICKPOCKETING || config.pickpocketTarget() != Pickpocketable.MASTER_FARMER)
		{
			return false;
		}

		if (!config.depositSeedVault())
		{
			return false;
		}

		// Only a full inventory starts a deposit.
		if (!Inventory.isFull())
		{
			return false;
		}

		Widget w = client.getWidget(SEED_VAULT_DEPOSIT);
		// A visible widget means the vault is open; clicking action 0 and sleeping gives the game
		// time to update before the next run.
		if (w != null && !w.isHidden())
		{
			w.interact(0);
			sleep(2);
			return true;
		}

		TileObject vault = TileObjects.getNearest(26206);
		// No vault loaded nearby means the task gives up instead of walking.
		if (vault == null)
		{
			return false;
		}

		vault.interact(labels[0]);
		sleep(4);
		return true;
	}

	private static int[] ints;
	// Encoded string table, decoded once when the class loads
	private static String[] labels;

	private static void initInts()
	{
		ints = new int[6];
		ints[0] = (0xbc ^ 0x9e) & ~(0x19 ^ 0x3b);
		ints[1] = -(~0x4088 & 0x5eed) & (~0x6180 & 0x2777ffd);
		ints[2] = " ".length();
		ints[3] = ~0x10a1 & 0x76ff;
		ints[4] = 0xbb ^ 0xbf;
		ints[5] = "  ".length();
	}

	/**
	 * Base64-decodes the text, then XORs each char with the key chars in turn from index ints[0],
	 * repeating the key when it is shorter.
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

	private static void initLabels()
	{
		labels = new String[ints[2]];
		labels[ints[0]] = decryptXor("", "");
	}

	static
	{
		// ints must be set first, since initLabels indexes the table with it.
		initInts();
		initLabels();
	}

}
