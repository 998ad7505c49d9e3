// Stand-in for the game client's API: posted when a player variable (varp) changes.
package net.runelite.api.events;

import lombok.Value;

@Value
public class VarbitChanged {
    int varpId;
}
