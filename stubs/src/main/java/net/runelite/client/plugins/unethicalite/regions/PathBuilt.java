// Stand-in for the game client's API: posted when a plug-in has built a path, for the client to draw.
package net.runelite.client.plugins.unethicalite.regions;

import java.util.List;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;

@Value
public class PathBuilt {
    List<WorldPoint> path;
}
