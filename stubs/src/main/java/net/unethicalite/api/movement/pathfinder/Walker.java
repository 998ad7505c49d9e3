// Stand-in for the game client's API: walks along a built path; the open map has no transports to link.
package net.unethicalite.api.movement.pathfinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.Transport;

public class Walker {
    public static Map<WorldPoint, List<Transport>> buildTransportLinks() {
        return new HashMap<>();
    }

    /** Walks to the end of the path; false when there is no path. */
    public static boolean walkAlong(List<WorldPoint> path, Map<WorldPoint, List<Transport>> transports) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        Movement.walkTo(path.get(path.size() - 1));
        return true;
    }
}
