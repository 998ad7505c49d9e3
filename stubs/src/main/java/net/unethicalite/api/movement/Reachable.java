// Stand-in for the game client's API: reachability over the stand-in world's open map, where a tile on the player's plane can be reached.
package net.unethicalite.api.movement;

import net.unethicalite.api.Locatable;
import net.unethicalite.api.entities.Players;

public class Reachable {
    public static boolean isInteractable(Locatable locatable) {
        return locatable.distanceTo(Players.getLocal()) != Integer.MAX_VALUE;
    }
}
