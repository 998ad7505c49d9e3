// Stand-in for the game client's API: a tile of the game world.
package net.runelite.api.coords;

import lombok.Value;

import net.runelite.api.Client;
import net.unethicalite.api.Locatable;

@Value
public class WorldPoint implements Locatable {
    private static final int SCENE_SIZE = 104;

    int x;
    int y;
    int plane;

    /** The 64 by 64 tile region that holds this point. */
    public int getRegionID() {
        return ((x >> 6) << 8) | (y >> 6);
    }

    @Override
    public WorldPoint getWorldLocation() {
        return this;
    }

    public WorldPoint dy(int dy) {
        return new WorldPoint(x, y + dy, plane);
    }

    public WorldArea toWorldArea() {
        return new WorldArea(x, y, 1, 1, plane);
    }

    /** True when the point lies in the scene loaded around the local player. */
    public boolean isInScene(Client client) {
        return x >= client.getBaseX() && x < client.getBaseX() + SCENE_SIZE
                && y >= client.getBaseY() && y < client.getBaseY() + SCENE_SIZE;
    }
}
