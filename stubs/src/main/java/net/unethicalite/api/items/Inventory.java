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

    /** The number of slots whose item matches. */
    public static int getCount(Predicate<Item> filter) {
        return (int) items().stream().filter(filter).count();
    }

    public static int getCount(int... ids) {
        return getCount(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }

    public static boolean isFull() {
        return items().size() >= SIZE;
    }

    private static List<Item> items() {
        return Static.getClient().inventory;
    }
}
