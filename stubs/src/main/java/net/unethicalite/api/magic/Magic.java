// Stand-in for the game client's API: casting spells, logged as "spell: Cast".
package net.unethicalite.api.magic;

import net.unethicalite.client.Static;

public class Magic {
    public static void cast(SpellBook.Necromancy spell, int action, boolean force) {
        Static.getClient().log.add(spell + ": Cast");
    }
}
