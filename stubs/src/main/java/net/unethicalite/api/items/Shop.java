// Stand-in for the game client's API: the open shop; buying moves items from its stock into the inventory.
package net.unethicalite.api.items;

import net.unethicalite.client.Static;

public class Shop {
    private static final int FIFTY = 50;

    public static boolean isOpen() {
        return Static.getClient().shopOpen;
    }

    public static int getStock(int id) {
        return Static.getClient().shop.stream().filter(item -> item.getId() == id).mapToInt(item -> item.getQuantity()).sum();
    }

    public static void buyFifty(int id) {
        Inventory.take(Static.getClient().shop, item -> item.getId() == id, FIFTY);
    }
}
