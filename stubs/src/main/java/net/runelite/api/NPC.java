// Stand-in for the game client's API: an NPC of the in-memory world.
package net.runelite.api;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;

@Getter
public class NPC extends Actor {
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger();

    private final int id;
    /** Unique among the NPCs of the world. */
    private final int index = NEXT_INDEX.getAndIncrement();

    public NPC(int id, String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation, actions);
        this.id = id;
    }
}
