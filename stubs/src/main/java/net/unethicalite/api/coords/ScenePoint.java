// Stand-in for the game client's API: a tile given relative to the loaded scene's base.
package net.unethicalite.api.coords;

import lombok.Value;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Value
public class ScenePoint {
    int x;
    int y;

    public static ScenePoint fromWorld(WorldPoint point) {
        Client client = Static.getClient();
        return new ScenePoint(point.getX() - client.getBaseX(), point.getY() - client.getBaseY());
    }
}
