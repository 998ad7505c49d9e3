// Stand-in for the game client's API: a link between two tiles that a path may take; the open map's straight paths take none.
package net.unethicalite.api.movement.pathfinder.model;

import net.runelite.api.coords.WorldPoint;

public class Transport {
    public Transport(WorldPoint source, WorldPoint destination, int sourceRadius, int destinationRadius, Runnable handler) {
    }
}
