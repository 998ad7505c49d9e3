// Stand-in for the game client's API: the map of blocked tiles that a path is built on; the stand-in world's map is open.
package net.unethicalite.api.movement.pathfinder;

public interface CollisionMap {
}
