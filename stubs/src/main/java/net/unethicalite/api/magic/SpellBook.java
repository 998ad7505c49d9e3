// Stand-in for the game client's API: the spellbooks and the spells that the plug-ins cast.
package net.unethicalite.api.magic;

import java.util.Arrays;

import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

public enum SpellBook {
    STANDARD,
    NECROMANCY;

    public static SpellBook getCurrent() {
        return Static.getClient().spellBook;
    }

    public enum Necromancy {
        // earth, fire and cosmic runes
        SHADOW_VEIL(557, 554, 564);

        private final int[] runes;

        Necromancy(int... runes) {
            this.runes = runes;
        }

        public boolean canCast() {
            return getCurrent() == NECROMANCY;
        }

        public boolean haveRunesAvailable() {
            return Arrays.stream(runes).allMatch(rune -> Inventory.contains(rune));
        }
    }
}
