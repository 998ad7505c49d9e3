// Stand-in for the game client's API: the client's path settings; paths avoid the wilderness.
package net.unethicalite.client.managers;

public class RegionManager {
    public static boolean avoidWilderness() {
        return true;
    }
}
