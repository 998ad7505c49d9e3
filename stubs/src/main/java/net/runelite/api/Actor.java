// Stand-in for the game client's API: a player or NPC of the in-memory world.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Interactable;
import net.unethicalite.api.Locatable;

@Getter
@Setter
public abstract class Actor implements Interactable, Locatable {
    private String name;
    private String[] actions;
    private WorldPoint worldLocation;
    private int animation = -1;
    private int graphic = -1;
    private int poseAnimation;
    private boolean moving;
    private Actor interacting;

    protected Actor(String name, WorldPoint worldLocation, String... actions) {
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = actions;
    }

    public boolean isAnimating() {
        return animation != -1;
    }
}
