// Stand-in for the game client's API: posted when an actor says something over its head.
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Actor;

@Value
public class OverheadTextChanged {
    Actor actor;
    String overheadText;
}
