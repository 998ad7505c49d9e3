// Stand-in for the game client's API: a game world the player can hop to.
package net.runelite.api;

import lombok.Value;

@Value
public class World {
    int id;
    boolean members;
    boolean normal;
}
