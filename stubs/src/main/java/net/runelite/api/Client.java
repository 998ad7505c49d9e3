// Stand-in for the game client's API: the client, holding a small in-memory game world and a log of what the player did.
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.magic.SpellBook;

public class Client {
    public final Player local = new Player("Player", new WorldPoint(3200, 3200, 0));
    /** The other players. */
    public final List<Player> players = new ArrayList<>();
    public final List<NPC> npcs = new ArrayList<>();
    public final List<TileObject> objects = new ArrayList<>();
    public final List<TileItem> groundItems = new ArrayList<>();
    public final List<Item> inventory = new ArrayList<>();
    public final List<Item> equipment = new ArrayList<>();
    public final List<Item> bank = new ArrayList<>();
    public boolean bankOpen;
    public final List<Item> shop = new ArrayList<>();
    public boolean shopOpen;
    public final List<String> dialogOptions = new ArrayList<>();
    public boolean dialogContinue;
    public final Map<Integer, Widget> widgets = new HashMap<>();
    public final List<World> worlds = new ArrayList<>();
    public int currentWorld = 301;
    public GameState gameState = GameState.LOGGED_IN;
    public int tickCount;
    public final Map<Integer, Integer> varbits = new HashMap<>();
    public final Map<Integer, Integer> varps = new HashMap<>();
    public int health = 99;
    public final Map<Skill, Integer> levels = new HashMap<>();
    public int prayerPoints = 99;
    public final Set<Prayer> prayers = EnumSet.noneOf(Prayer.class);
    public SpellBook spellBook = SpellBook.STANDARD;
    public int runEnergy = 100;
    public boolean runEnabled;
    /** Every interaction ("target: action"), walk and world hop, in order. */
    public final List<String> log = new ArrayList<>();

    public int getVarbitValue(int varbit) {
        return varbits.getOrDefault(varbit, 0);
    }

    public int getTickCount() {
        return tickCount;
    }

    public Widget getWidget(int id) {
        return widgets.get(id);
    }

    /** The south-west corner of the 104 by 104 tile scene loaded around the local player. */
    public int getBaseX() {
        // Recomputed from the player's current tile on every call, unlike RuneLite, where the base
        // moves only when the scene reloads; x 3205 gives 3152.
        return (local.getWorldLocation().getX() >> 3 << 3) - 48;
    }

    public int getBaseY() {
        return (local.getWorldLocation().getY() >> 3 << 3) - 48;
    }
}
