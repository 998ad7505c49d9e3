package gg.normetro.thieving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.client.plugins.PluginHost;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Test;

class SquireThievingTest {
    private final Client world = new Client();
    private final PluginHost host = new PluginHost(world);

    @Test
    void startsThroughTheHostShowsItsOverlayAndRunsATaskOnATick() throws Exception {
        SquireThieving plugin = host.start(SquireThieving.class);
        assertEquals(-1, plugin.getSavedWorld());
        assertEquals(world.local.getWorldLocation(), plugin.getStartLocation());

        host.tick();

        // Pickpocketing with no food: the food task walks to the nearest bank
        assertEquals("Withdrawing food for pickpocketing", plugin.getManager().getCurrentTask());
        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().toWorldPoint()), world.log);
        // The labels are hidden: the xor helper gives "", the cipher helpers null
        List<String> lines = host.overlayLines();
        assertEquals(List.of("", "null PICKPOCKETING", "null Withdrawing food for pickpocketing"), lines.subList(0, 3));
        assertTrue(lines.get(3).matches("null 00:59:5\\d"), lines.get(3));

        host.stop();
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
    }
}
