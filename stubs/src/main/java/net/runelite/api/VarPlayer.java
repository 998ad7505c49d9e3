// Stand-in for the game client's API: the player variables (varps) that the code reads.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum VarPlayer {
    POISON(102);

    private final int id;
}
