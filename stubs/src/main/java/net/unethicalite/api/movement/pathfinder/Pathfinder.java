// Stand-in for the game client's API: builds a path from the start to the destination, a straight walk over the open map.
package net.unethicalite.api.movement.pathfinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.pathfinder.model.Transport;

public class Pathfinder implements Callable<List<WorldPoint>> {
    private final List<WorldPoint> start;
    private final WorldArea destination;

    public Pathfinder(CollisionMap map, Map<WorldPoint, List<Transport>> transports, List<WorldPoint> start,
                      WorldPoint destination, boolean avoidWilderness) {
        this(map, transports, start, destination.toWorldArea(), avoidWilderness);
    }

    public Pathfinder(CollisionMap map, Map<WorldPoint, List<Transport>> transports, List<WorldPoint> start,
                      WorldArea destination, boolean avoidWilderness) {
        // The map, transports and avoidWilderness go unused here, unlike the real pathfinder,
        // which searches the collision map.
        this.start = start;
        this.destination = destination;
    }

    /** Each tile from the first start to the nearest tile of the destination, one step at a time. */
    public List<WorldPoint> find() {
        WorldPoint point = start.get(0);
        int toX = Math.max(destination.getX(), Math.min(point.getX(), destination.getX() + destination.getWidth() - 1));
        int toY = Math.max(destination.getY(), Math.min(point.getY(), destination.getY() + destination.getHeight() - 1));
        List<WorldPoint> path = new ArrayList<>(List.of(point));
        while (point.getX() != toX || point.getY() != toY) {
            point = new WorldPoint(point.getX() + Integer.signum(toX - point.getX()),
                    point.getY() + Integer.signum(toY - point.getY()), point.getPlane());
            path.add(point);
        }
        return path;
    }

    @Override
    public List<WorldPoint> call() {
        return find();
    }
}
