// Stand-in for the game client's API: the bank, opened through an NPC or object that lists the "Bank" action.
package net.unethicalite.api.items;

import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.Interactable;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

public class Bank {
    private static final String BANK_ACTION = "Bank";
    private static final int REACH = 10;

    public enum WithdrawMode {
        ITEM
    }

    public static boolean isOpen() {
        return Static.getClient().bankOpen;
    }

    /** Opens the bank through the nearest banker or booth within reach; false when there is none. */
    public static boolean open() {
        Interactable banker = NPCs.getNearest(npc -> npc.hasAction(BANK_ACTION) && npc.distanceTo(Players.getLocal()) <= REACH);
        if (banker == null) {
            banker = TileObjects.getNearest(object -> object.hasAction(BANK_ACTION) && object.distanceTo(Players.getLocal()) <= REACH);
        }
        if (banker == null) {
            return false;
        }
        banker.interact(BANK_ACTION);
        Static.getClient().bankOpen = true;
        return true;
    }

    public static void close() {
        Static.getClient().bankOpen = false;
    }

    /** Moves up to amount of the first matching bank item into free inventory slots, one a slot. */
    public static void withdraw(Predicate<Item> filter, int amount, WithdrawMode mode) {
        Inventory.take(Static.getClient().bank, filter, amount);
    }

    public static void withdraw(int id, int amount, WithdrawMode mode) {
        withdraw(item -> item.getId() == id, amount, mode);
    }

    /** Moves every inventory item into the bank, onto the stack of the same id. */
    public static void depositInventory() {
        Client client = Static.getClient();
        for (Item item : client.inventory) {
            Item stack = client.bank.stream().filter(held -> held.getId() == item.getId()).findFirst().orElse(null);
            if (stack == null) {
                client.bank.add(new Item(item.getId(), item.getName(), item.getQuantity(), item.getActions()));
            } else {
                stack.setQuantity(stack.getQuantity() + item.getQuantity());
            }
        }
        client.inventory.clear();
    }
}
