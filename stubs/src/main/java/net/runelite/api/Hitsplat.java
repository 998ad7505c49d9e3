// Stand-in for the game client's API: a hit shown over an actor.
package net.runelite.api;

import lombok.Value;

/**
 * Holds only the amount, not the hit type.
 */
@Value
public class Hitsplat {
    int amount;
}
