// Stand-in for the game client's API: queries of the world's tile objects.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObjects {
    public static TileObject getNearest(Predicate<TileObject> filter) {
        return Entities.nearest(Static.getClient().objects, filter);
    }

    public static TileObject getNearest(int... ids) {
        return getNearest(object -> Arrays.stream(ids).anyMatch(id -> id == object.getId()));
    }

    public static TileObject getNearest(String... names) {
        return getNearest(named(names));
    }

    /** The matching object nearest to the given point. */
    public static TileObject getNearest(WorldPoint from, Predicate<TileObject> filter) {
        return Entities.nearest(Static.getClient().objects, from, filter);
    }

    public static TileObject getNearest(WorldPoint from, String... names) {
        return getNearest(from, named(names));
    }

    public static TileObject getFirstAt(WorldPoint point, String... names) {
        return getAll(names).stream().filter(object -> object.getWorldLocation().equals(point)).findFirst().orElse(null);
    }

    public static List<TileObject> getAll(String... names) {
        return Static.getClient().objects.stream().filter(named(names)).collect(Collectors.toList());
    }

    private static Predicate<TileObject> named(String... names) {
        return object -> Arrays.asList(names).contains(object.getName());
    }
}
