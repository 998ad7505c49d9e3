// Stand-in for the game client's API: queries of the world's players, the local one among them.
package net.unethicalite.api.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.unethicalite.client.Static;

public class Players {
    public static Player getLocal() {
        return Static.getClient().local;
    }

    public static Player getNearest(Predicate<Player> filter) {
        Client client = Static.getClient();
        List<Player> players = new ArrayList<>(client.players);
        players.add(client.local);
        return Entities.nearest(players, filter);
    }
}
