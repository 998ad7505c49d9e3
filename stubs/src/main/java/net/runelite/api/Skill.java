// Stand-in for the game client's API: a skill.
package net.runelite.api;

public enum Skill {
    HITPOINTS
}
