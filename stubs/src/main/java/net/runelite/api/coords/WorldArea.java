// Stand-in for the game client's API: a rectangle of tiles on one plane.
package net.runelite.api.coords;

import lombok.Value;

import net.unethicalite.api.Locatable;

@Value
public class WorldArea {
    int x;
    int y;
    int width;
    int height;
    int plane;

    public boolean contains(Locatable locatable) {
        WorldPoint point = locatable.getWorldLocation();
        return point.getPlane() == plane
                && point.getX() >= x && point.getX() < x + width
                && point.getY() >= y && point.getY() < y + height;
    }

    public WorldPoint getCenter() {
        return new WorldPoint(x + width / 2, y + height / 2, plane);
    }

    /** The south-west corner. */
    public WorldPoint toWorldPoint() {
        return new WorldPoint(x, y, plane);
    }

    /** Tiles from the nearest tile of the area, the larger of the two axes; 0 inside, unreachable across planes. */
    public int distanceTo(Locatable locatable) {
        WorldPoint point = locatable.getWorldLocation();
        if (point.getPlane() != plane) {
            return Integer.MAX_VALUE;
        }
        int dx = Math.max(Math.max(x - point.getX(), point.getX() - (x + width - 1)), 0);
        int dy = Math.max(Math.max(y - point.getY(), point.getY() - (y + height - 1)), 0);
        return Math.max(dx, dy);
    }
}
