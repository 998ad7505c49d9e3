// Stand-in for the game client's API: a prayer.
package net.runelite.api;

public enum Prayer {
    REDEMPTION
}
