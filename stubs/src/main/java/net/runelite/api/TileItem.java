// Stand-in for the game client's API: an item lying on the ground of the in-memory world.
package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Interactable;
import net.unethicalite.api.Locatable;

@Getter
public class TileItem implements Interactable, Locatable {
    private final String name;
    private final WorldPoint worldLocation;
    private final String[] actions;

    public TileItem(String name, WorldPoint worldLocation, String... actions) {
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = actions;
    }
}
