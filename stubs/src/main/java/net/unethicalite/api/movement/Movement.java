// Stand-in for the game client's API: walking and running; a walk takes the local player straight to its destination.
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

public class Movement {
    /** True when the local player has stopped, so a new walk may be given. */
    public static boolean shouldWalk() {
        return !Players.getLocal().isMoving();
    }

    public static boolean isWalking() {
        return Players.getLocal().isMoving();
    }

    public static boolean isRunEnabled() {
        return Static.getClient().runEnabled;
    }

    public static void toggleRun() {
        Client client = Static.getClient();
        client.runEnabled = !client.runEnabled;
    }

    public static int getRunEnergy() {
        return Static.getClient().runEnergy;
    }

    public static void walkTo(WorldPoint destination) {
        Static.getClient().log.add("walk " + destination);
        Players.getLocal().setWorldLocation(destination);
    }

    public static void walkTo(int x, int y, int plane) {
        walkTo(new WorldPoint(x, y, plane));
    }

    public static void walk(WorldPoint destination) {
        walkTo(destination);
    }

    /** Walks to the tile given relative to the scene's base. */
    public static void setDestination(int sceneX, int sceneY) {
        Client client = Static.getClient();
        walkTo(new WorldPoint(client.getBaseX() + sceneX, client.getBaseY() + sceneY, Players.getLocal().getWorldLocation().getPlane()));
    }

    /** The stand-in walks the same way whatever the flag says. */
    public static void walkTo(WorldPoint destination, boolean flag) {
        walkTo(destination);
    }
}
