// Stand-in for the game client's API: the client's game state.
package net.runelite.api;

public enum GameState {
    LOADING,
    LOGGED_IN,
    HOPPING
}
