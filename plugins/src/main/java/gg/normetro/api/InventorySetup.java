package gg.normetro.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

/** The items a plug-in keeps in the inventory: each entry an item, by id or predicate, and the amount to hold. */
public class InventorySetup {
    /**
     * Insertion order is kept, so withdraw() takes items in the order they were added. Keys are
     * compared by identity, and each add(id, amount) makes a new lambda, so adding one id twice
     * gives two entries, each counted alone.
     */
    private final Map<Predicate<Item>, Integer> entries = new LinkedHashMap<>();

    public void add(int id, int amount) {
        add(item -> item.getId() == id, amount);
    }

    public void add(Predicate<Item> item, int amount) {
        entries.put(item, amount);
    }

    /** True when the inventory holds each entry in at least its amount. */
    public boolean matchesInventory() {
        return entries.entrySet().stream().allMatch(entry -> Inventory.getCount(entry.getKey()) >= entry.getValue());
    }

    /** Takes from the open bank what each entry lacks. */
    public void withdraw() {
        entries.forEach((item, amount) -> {
            // An entry already at or over its amount gives zero or less and is skipped.
            int lacking = amount - Inventory.getCount(item);
            if (lacking > 0) {
                Bank.withdraw(item, lacking, Bank.WithdrawMode.ITEM);
            }
        });
    }
}
