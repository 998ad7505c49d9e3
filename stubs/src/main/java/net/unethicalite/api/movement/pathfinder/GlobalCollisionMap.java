// Stand-in for the game client's API: the world's collision map; the open map has no local collisions to add.
package net.unethicalite.api.movement.pathfinder;

public class GlobalCollisionMap implements CollisionMap {
    public CollisionMap withLocalCollisions() {
        return this;
    }
}
