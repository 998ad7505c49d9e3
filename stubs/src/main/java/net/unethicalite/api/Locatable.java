// Stand-in for the game client's API: something with a place in the game world.
package net.unethicalite.api;

import net.runelite.api.coords.WorldPoint;

public interface Locatable {
    WorldPoint getWorldLocation();

    /** Tiles between the two, the larger of the two axes; unreachable across planes. */
    default int distanceTo(Locatable other) {
        WorldPoint from = getWorldLocation();
        WorldPoint to = other.getWorldLocation();
        if (from.getPlane() != to.getPlane()) {
            return Integer.MAX_VALUE;
        }
        return Math.max(Math.abs(from.getX() - to.getX()), Math.abs(from.getY() - to.getY()));
    }
}
