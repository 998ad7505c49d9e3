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
        Client client = Static.getClient();
        Item stack = client.bank.stream().filter(filter).findFirst().orElse(null);
        if (stack == null) {
            return;
        }
        int count = Math.min(amount, Math.min(stack.getQuantity(), Inventory.SIZE - client.inventory.size()));
        for (int i = 0; i < count; i++) {
            client.inventory.add(new Item(stack.getId(), stack.getName(), 1, stack.getActions()));
        }
        stack.setQuantity(stack.getQuantity() - count);
        if (stack.getQuantity() == 0) {
            client.bank.remove(stack);
        }
    }
}
