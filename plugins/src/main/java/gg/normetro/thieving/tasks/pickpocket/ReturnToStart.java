package gg.normetro.thieving.tasks.pickpocket;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.pickpocket.Pickpocketable;

import javax.inject.Inject;

import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Returning to start location"
)
public class ReturnToStart extends Task {

    private static int[] constants;
    private final SquireThievingConfig config;
    private final SquireThieving plugin;

    @Inject
    public ReturnToStart(SquireThievingConfig config, SquireThieving plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        Player player = Players.getLocal();
        if (!isNotNull(player) || isNonZero(Inventory.isFull() ? 1 : 0)) return constants[0] != 0;

        // Only return when training Pickpocketing
        if (differs(config.method(), TrainingMethod.PICKPOCKETING)) return constants[0] != 0;

        // Vyre and elf targets are never walked back to
        if (isSame(config.pickpocketTarget(), Pickpocketable.VYRE) || isSame(config.pickpocketTarget(), Pickpocketable.ELF))
                return constants[0] != 0;

        // Only return if we are out of wander range
        int distance = player.getWorldLocation().distanceTo(plugin.getStartLocation());
        if (isAtMost(distance, config.wanderRange())) return constants[0] != 0;

        if (isNonZero(Movement.shouldWalk() ? 1 : 0)) {
            Movement.walk(plugin.getStartLocation());
        }
        return constants[1] != 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = (0x5E ^ 0x6D) & ~(0xAB ^ 0x98);
        constants[1] = " ".length();
    }

    private static boolean differs(final Object o, final Object o2) {
        return o != o2;
    }

    static {
        initConstants();
    }

    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }
}
