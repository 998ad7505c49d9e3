// Stand-in for the game client's API: a player of the in-memory world.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class Player extends Actor {
    public Player(String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation, actions);
    }
}
