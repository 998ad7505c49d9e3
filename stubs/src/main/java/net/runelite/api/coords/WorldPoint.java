// Stand-in for the game client's API: a tile of the game world.
package net.runelite.api.coords;

import lombok.Value;

import net.unethicalite.api.Locatable;

@Value
public class WorldPoint implements Locatable {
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
}
