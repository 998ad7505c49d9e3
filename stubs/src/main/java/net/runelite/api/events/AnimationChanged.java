// Stand-in for the game client's API: posted when an actor's animation changes.
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Actor;

@Value
public class AnimationChanged {
    Actor actor;
}
