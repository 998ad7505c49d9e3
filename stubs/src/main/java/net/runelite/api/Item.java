// Stand-in for the game client's API: an item stack in the inventory or the bank.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.unethicalite.api.Interactable;
import net.unethicalite.client.Static;

@Getter
public class Item implements Interactable {
    private final int id;
    private final String name;
    @Setter
    private int quantity;
    private final String[] actions;
    @Setter
    private boolean noted;

    public Item(int id, String name, int quantity, String... actions) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.actions = actions;
    }

    /** Uses this item on the target, logged as "item: Use -> target". */
    public void useOn(Interactable target) {
        Static.getClient().log.add(name + ": Use -> " + target.getName());
    }
}
