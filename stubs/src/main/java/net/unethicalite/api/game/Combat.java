// Stand-in for the game client's API: the local player's health and poison.
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import net.runelite.api.VarPlayer;
import net.unethicalite.client.Static;

public class Combat {
    public static int getCurrentHealth() {
        return Static.getClient().health;
    }

    public static int getHealthPercent() {
        return getCurrentHealth() * 100 / Skills.getLevel(Skill.HITPOINTS);
    }

    public static boolean isPoisoned() {
        return Static.getClient().varps.getOrDefault(VarPlayer.POISON.getId(), 0) > 0;
    }
}
