// Stand-in for the game client's API: an NPC of the in-memory world.
package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

@Getter
public class NPC extends Actor {
    private final int id;

    public NPC(int id, String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation, actions);
        this.id = id;
    }
}
