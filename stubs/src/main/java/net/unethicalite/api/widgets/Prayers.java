// Stand-in for the game client's API: the local player's prayer points and active prayers.
package net.unethicalite.api.widgets;

import java.util.Set;

import net.runelite.api.Prayer;
import net.unethicalite.client.Static;

public class Prayers {
    public static int getPoints() {
        return Static.getClient().prayerPoints;
    }

    public static boolean isEnabled(Prayer prayer) {
        return Static.getClient().prayers.contains(prayer);
    }

    public static void toggle(Prayer prayer) {
        Set<Prayer> prayers = Static.getClient().prayers;
        if (!prayers.remove(prayer)) {
            prayers.add(prayer);
        }
    }
}
