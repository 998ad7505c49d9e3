// Stand-in for the game client's API: the world list and hopping; a hop changes the current world and is logged.
package net.unethicalite.api.game;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.World;
import net.unethicalite.client.Static;

public class Worlds {
    public static int getCurrentId() {
        return Static.getClient().currentWorld;
    }

    public static World getFirst(int id) {
        return getFirst(world -> world.getId() == id);
    }

    public static World getFirst(Predicate<World> filter) {
        return Static.getClient().worlds.stream().filter(filter).findFirst().orElse(null);
    }

    public static World getRandom(Predicate<World> filter) {
        List<World> worlds = Static.getClient().worlds.stream().filter(filter).collect(Collectors.toList());
        return worlds.isEmpty() ? null : worlds.get(ThreadLocalRandom.current().nextInt(worlds.size()));
    }

    public static void hopTo(World world) {
        Client client = Static.getClient();
        client.log.add("hop " + world.getId());
        client.currentWorld = world.getId();
    }
}
