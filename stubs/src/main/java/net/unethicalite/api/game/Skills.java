// Stand-in for the game client's API: the local player's skill levels; boosted hitpoints are the current health.
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import net.unethicalite.client.Static;

public class Skills {
    public static int getLevel(Skill skill) {
        return Static.getClient().levels.getOrDefault(skill, 99);
    }

    public static int getBoostedLevel(Skill skill) {
        return skill == Skill.HITPOINTS ? Combat.getCurrentHealth() : getLevel(skill);
    }
}
