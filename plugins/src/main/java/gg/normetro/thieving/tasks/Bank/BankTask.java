package gg.normetro.thieving.tasks.Bank;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquirePlunder;
import gg.normetro.thieving.SquirePlunderConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDescriptor(
        name = "Banking",
        priority = 100,
        blocking = true
)
public class BankTask extends Task {
    // Nonzero while in the game, as ScoutTask reads it
    private static final int IN_GAME_VARBIT = 2375;

    private final SquirePlunder plugin;
    private final SquirePlunderConfig config;
    private final Client client;

    @Inject
    public BankTask(SquirePlunder plugin, SquirePlunderConfig config, Client client) {
        this.plugin = plugin;
        this.config = config;
        this.client = client;
    }

    @Override
    public boolean run() {
        if (client.getVarbitValue(IN_GAME_VARBIT) != 0) {
            return false;
        }

        InventorySetup inventorySetup = plugin.getInventorySetup();
        // This comes before the stock test. Once the bank is open, it keeps withdrawing until the
        // whole setup matches, not just the food and antipoison minimums.
        if (Bank.isOpen()) {
            if (inventorySetup.matchesInventory()) {
                Bank.close();
                return true;
            }
            inventorySetup.withdraw();
            sleep(2);
            return true;
        }

        // Stocked as ScoutTask waits for it
        if (Inventory.getCount(config.foodID()) >= config.minFoodAmount()
                && Inventory.getCount(item -> item.getName().startsWith(config.antiPoison())) >= config.minAntiAmount()) {
            // Reached when both minimums hold. Every item whose name starts with
            // config.antiPoison() counts toward the antipoison total.
            return false;
        }

        if (Bank.open()) {
            return true;
        }

        // Reached only when Bank.open() returns false. It returns true here, as it does after
        // every other action.
        Movement.walkTo(BankLocation.getNearest().getArea().getCenter());
        return true;
    }
}
