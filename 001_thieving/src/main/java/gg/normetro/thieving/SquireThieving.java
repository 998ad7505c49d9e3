/*
 * Runs a thieving plugin whose work is done by the task classes listed in tasks(), and keeps the
 * state those tasks and the overlay read. On start it resets the counter to -1, records where the
 * player stands, adds the overlay and builds an InventorySetup from carried items and config.
 * Every config change rebuilds that setup from scratch. On stop it removes the overlay and drops
 * the setup and item list.
 */
package gg.normetro.thieving;

import com.google.inject.Provides;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.SquirePlugin;

import thieving.blackjack.PickpocketTask;
import thieving.blackjack.ReturnToStart;
import thieving.tasks.OpenBankTask;
import thieving.blackjack.BankStallLoot;
import thieving.blackjack.StealFromStall;
import thieving.tasks.PickpocketFood;
import thieving.tasks.PickpocketTarget;
import thieving.blackjack.DropEmptyJugs;
import thieving.blackjack.CoinPouchTask;
import thieving.blackjack.BlackjackTask;
import thieving.blackjack.BuyWinesTask;
import thieving.blackjack.CancelBanditAttackTask;
import thieving.blackjack.EmptyWorldHopTask;
import thieving.blackjack.LureTask;
import thieving.blackjack.ReturnToBlackjackTask;
import thieving.blackjack.UnnoteFoodTask;
import thieving.blackjack.AntipoisonTask;
import thieving.blackjack.CleanInventoryTask;
import thieving.blackjack.ReturnInsideTask;
import thieving.blackjack.PickLockTask;
import thieving.blackjack.DepositSeedsTask;
import thieving.blackjack.DodgyNecklaceTask;
import thieving.blackjack.ShadowVeilTask;
import thieving.blackjack.PickpocketBankTask;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(name = "Squire Thiever", enabledByDefault = false)
public class SquireThieving extends SquirePlugin
{
	private static final Logger log = LoggerFactory.getLogger(SquireThieving.class);

	@Inject
	private ThievingOverlayPanel overlayPanel;
	@Inject
	private OverlayManager overlayManager;
	@Inject
	private SquireThievingConfig config;
	/**
	 * Starts at -1 from onStart; the overlay shows it as the blackjack count.
	 */
	@Getter
	@Setter
	private int count;
	/**
	 * Items found in the inventory the first time the setup is built, so later rebuilds keep them
	 * even if they are no longer carried.
	 */
	@Getter
	@Setter
	private List<Item> items;
	// Rune pouches and runes that are kept in the inventory setup when carried
	@Getter
	private final List<Integer> itemIds = Stream.of(
		12791,
		27281,
		557,
		554,
		564,
		4698,
		4699,
		4696,
		4694,
		4697).collect(Collectors.toList());
	@Getter
	@Setter
	private InventorySetup inventorySetup;
	@Getter
	private Instant started;
	@Getter
	@Setter
	private double rate = 0.0;
	@Getter
	@Setter
	private WorldPoint worldPoint;

	/**
	 * Needs items and inventorySetup to be non-null, as onStart arranges before calling it.
	 */
	private void populateInventorySetup()
	{
		// Only an empty list triggers a scan, so if nothing was found at start, every config
		// change scans the inventory again.
		if (items.isEmpty())
		{
			// Each listed id adds at most one entry, taken from the first match in the inventory;
			// ids not carried are skipped.
			for (Integer itemId : itemIds)
			{
				Item item = Inventory.getFirst(itemId);
				if (Objects.nonNull(item))
				{
					inventorySetup.add(item.getName());
					items.add(item);
				}
			}
		}
		else
		{
			for (Item item : items)
			{
				inventorySetup.add(item.getName());
			}
		}

		// The three outfit ids are added together when any one of them is carried or worn, e.g.
		// only 5553 equipped still adds 5557, 5553 and 5555.
		if (config.pickpocketTarget() == PickpocketTarget.VYRE)
		{
			List<Integer> outfitIds = List.of(
				5557,
				5553,
				5555
			);

			boolean carried = Inventory.contains(item -> outfitIds.contains(item.getId())) ||
				Equipment.contains(item -> outfitIds.contains(item.getId()));

			if (carried)
			{
				inventorySetup.add(5557);
				inventorySetup.add(5553);
				inventorySetup.add(5555);
			}
		}

		// Food goes into the setup only when a food is chosen and its amount is positive, so an
		// amount of 0 leaves it out.
		if (config.pickpocketFood() != PickpocketFood.NONE && config.pickpocketAmount() > 0)
		{
			inventorySetup.add(config.pickpocketFood().getItem(), config.pickpocketAmount());
		}

		if (config.dodgyNecklace() && config.dodgyNecklaceAmount() > 0)
		{
			// Added with the configured necklace amount, and only when that option is on and the
			// amount is above zero.
			inventorySetup.add(21143, config.dodgyNecklaceAmount());
		}
	}

	@Override
	protected Class<?>[] tasks()
	{
		// The task classes the base plugin works with, handed over as Class objects.
		return new Class[]{
			PickpocketTask.class, PickpocketBankTask.class, OpenBankTask.class, ReturnToStart.class, DepositSeedsTask.class,
			DodgyNecklaceTask.class, ShadowVeilTask.class, BlackjackTask.class, LureTask.class, UnnoteFoodTask.class, BuyWinesTask.class,
			EmptyWorldHopTask.class, CancelBanditAttackTask.class, ReturnToBlackjackTask.class, AntipoisonTask.class, ReturnInsideTask.class,
			PickLockTask.class, CleanInventoryTask.class, DropEmptyJugs.class, CoinPouchTask.class, StealFromStall.class, BankStallLoot.class
		};
	}

	@Override
	protected void onStart()
	{
		// -1 marks that nothing has been counted yet in this run.
		setCount(-1);
		Player local = Players.getLocal();
		// With no local player yet, worldPoint keeps its earlier value.
		if (Objects.nonNull(local))
		{
			setWorldPoint(local.getWorldLocation());
		}
		started = Instant.now();
		overlayManager.add(overlayPanel);
		// Both are created before populateInventorySetup, which writes into each of them.
		items = new ArrayList<>();
		inventorySetup = new InventorySetup();
		populateInventorySetup();
	}

	@Override
	protected void onStop()
	{
		overlayManager.remove(overlayPanel);
		setInventorySetup(null);
		setItems(null);
	}

	/**
	 * Reacts to every ConfigChanged event without checking its group or key, and keeps the items
	 * list so rune pouch entries found at start carry over.
	 */
	@Subscribe
	public void onConfigChanged(ConfigChanged evt)
	{
		setInventorySetup(new InventorySetup());
		populateInventorySetup();
	}

	/**
	 * Guice provider that binds the config interface to the instance ConfigManager builds for it.
	 */
	@Provides
	SquireThievingConfig provideConfig(ConfigManager manager)
	{
		return manager.getConfig(SquireThievingConfig.class);
	}
}
