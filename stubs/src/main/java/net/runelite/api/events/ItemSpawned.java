// Stand-in for the game client's API: posted when an item appears on the ground.
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.TileItem;

@Value
public class ItemSpawned {
    TileItem item;
}
