// Stand-in for the game client's API: the items the local player wears.
package net.unethicalite.api.items;

import java.util.Arrays;

import net.unethicalite.client.Static;

public class Equipment {
    public static boolean contains(int... ids) {
        return Static.getClient().equipment.stream().anyMatch(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }
}
