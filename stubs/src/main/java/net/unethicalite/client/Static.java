// Stand-in for the game client's API: static access to what the host runs, injected by the host.
package net.unethicalite.client;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;

public class Static {
    private static final CollisionMap COLLISION_MAP = new GlobalCollisionMap();

    @Inject
    private static Client client;
    @Inject
    private static EventBus eventBus;

    public static Client getClient() {
        return client;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static CollisionMap getGlobalCollisionMap() {
        return COLLISION_MAP;
    }
}
