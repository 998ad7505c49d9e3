// Stand-in for the game client's API: a game object, the kind of tile object whose spawning is posted.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject {
    public GameObject(int id, String name, WorldPoint worldLocation, String... actions) {
        super(id, name, worldLocation, actions);
    }
}
