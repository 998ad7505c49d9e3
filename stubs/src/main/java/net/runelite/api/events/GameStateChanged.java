// Stand-in for the game client's API: posted when the game state changes.
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.GameState;

@Value
public class GameStateChanged {
    GameState gameState;
}
