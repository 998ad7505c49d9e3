// Stand-in for the game client's API: the client, holding a small in-memory game world and a log of what the player did.
package net.runelite.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.coords.WorldPoint;

public class Client {
    public final Player local = new Player("Player", new WorldPoint(3200, 3200, 0));
    public final List<NPC> npcs = new ArrayList<>();
    public final List<TileObject> objects = new ArrayList<>();
    public final List<TileItem> groundItems = new ArrayList<>();
    public final List<Item> inventory = new ArrayList<>();
    public final List<Item> bank = new ArrayList<>();
    public boolean bankOpen;
    public final Map<Integer, Integer> varbits = new HashMap<>();
    public final Map<Integer, Integer> varps = new HashMap<>();
    public int health = 99;
    public int runEnergy = 100;
    public boolean runEnabled;
    /** Every interaction ("target: action"), walk and world hop, in order. */
    public final List<String> log = new ArrayList<>();

    public int getVarbitValue(int varbit) {
        return varbits.getOrDefault(varbit, 0);
    }
}
