// Stand-in for the game client: the README's example, which runs the plug-in class named on the command line on a small stand-in world.
package net.runelite.client.plugins;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class Example {
    private static final int TICKS = 8;

    public static void main(String[] args) throws Exception {
        Client world = new Client();
        world.local.setWorldLocation(new WorldPoint(3290, 2790, 0));
        world.npcs.add(new NPC(1779, "Guardian mummy", new WorldPoint(3290, 2800, 0), "Talk-to"));
        world.npcs.add(new NPC(3092, "Banker", new WorldPoint(2800, 5166, 0), "Bank"));
        world.bank.add(new Item(379, "Lobster", 50, "Eat", "Drop"));
        world.bank.add(new Item(2446, "Antipoison(4)", 10, "Drink", "Drop"));

        PluginHost host = new PluginHost(world);
        host.start(Class.forName(args[0]).asSubclass(Plugin.class));
        for (int tick = 0; tick < TICKS; tick++) {
            host.tick();
        }
        System.out.println("Interaction log:");
        world.log.forEach(line -> System.out.println("  " + line));
        System.out.println("Overlay:");
        host.overlayLines().forEach(line -> System.out.println("  " + line));
        host.stop();
    }
}
