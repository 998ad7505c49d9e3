package gg.normetro.thieving;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.client.plugins.PluginHost;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Test;

class SquirePlunderTest {
    @Test
    void startsThroughTheHostAndRunsATaskOnATick() throws Exception {
        Client world = new Client();
        PluginHost host = new PluginHost(world);
        SquirePlunder plugin = host.start(SquirePlunder.class);

        host.tick();

        // Nothing is held, so the restock task walks to the bank.
        assertEquals("Banking", plugin.getManager().getCurrentTask());
        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().getCenter()), world.log);
    }
}
