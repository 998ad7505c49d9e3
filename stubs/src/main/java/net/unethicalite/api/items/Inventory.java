// Stand-in for the game client's API: queries of the inventory, 28 slots of the world's item list.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Inventory {
    static final int SIZE = 28;

    public static Item getFirst(Predicate<Item> filter) {
        return items().stream().filter(filter).findFirst().orElse(null);
    }

    public static Item getFirst(int... ids) {
        return getFirst(withId(ids));
    }

    public static Item getFirst(String... names) {
        return getFirst(named(names));
    }

    public static boolean contains(Predicate<Item> filter) {
        return getFirst(filter) != null;
    }

    public static boolean contains(int... ids) {
        return contains(withId(ids));
    }

    public static boolean contains(String... names) {
        return contains(named(names));
    }

    /** The number of slots whose item matches. */
    public static int getCount(Predicate<Item> filter) {
        return (int) items().stream().filter(filter).count();
    }

    public static int getCount(int... ids) {
        return getCount(withId(ids));
    }

    public static boolean isFull() {
        return items().size() >= SIZE;
    }

    public static int getFreeSlots() {
        return SIZE - items().size();
    }

    /** Moves up to amount of the first matching stack of the source into free slots, one a slot. */
    static void take(List<Item> source, Predicate<Item> filter, int amount) {
        Item stack = source.stream().filter(filter).findFirst().orElse(null);
        if (stack == null) {
            return;
        }
        int count = Math.min(amount, Math.min(stack.getQuantity(), getFreeSlots()));
        for (int i = 0; i < count; i++) {
            items().add(new Item(stack.getId(), stack.getName(), 1, stack.getActions()));
        }
        stack.setQuantity(stack.getQuantity() - count);
        if (stack.getQuantity() == 0) {
            source.remove(stack);
        }
    }

    private static Predicate<Item> withId(int... ids) {
        return item -> Arrays.stream(ids).anyMatch(id -> id == item.getId());
    }

    private static Predicate<Item> named(String... names) {
        return item -> Arrays.asList(names).contains(item.getName());
    }

    private static List<Item> items() {
        return Static.getClient().inventory;
    }
}
