// Stand-in for the game client's API: a link between two tiles that a path may take, with what the player does to take it.
package net.unethicalite.api.movement.pathfinder.model;

import net.runelite.api.coords.WorldPoint;

public class Transport {
    private final WorldPoint source;
    private final WorldPoint destination;
    private final Runnable handler;

    public Transport(WorldPoint source, WorldPoint destination, int sourceRadius, int destinationRadius, Runnable handler) {
        this.source = source;
        this.destination = destination;
        this.handler = handler;
    }
}
