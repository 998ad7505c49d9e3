/*
 * Walks a pickpocketing player back toward the start point held by the plugin once they have
 * strayed beyond the configured wander range. It acts only when a local player exists, the
 * inventory is not full, the method is pickpocketing and the target is neither VYRE nor ELF. Every
 * other case returns false.
 */
package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import javax.inject.Inject;

import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Returning to start location"
)
public class ReturnToStart extends Task {
    private final SquireThievingConfig config;
    private final SquireThieving plugin;

    @Inject
    public ReturnToStart(SquireThievingConfig config, SquireThieving plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public boolean run() {
        Player local = Players.getLocal();
        // A missing local player or a full inventory both make the task return false before any
        // config is read.
        if (isNotNull(local) && !isNonZero(Inventory.isFull() ? 1 : 0)) {
            if (notSame(this.config.method(), ThievingMethod.PICKPOCKETING)) {
                return intTable[0] != 0;
            }
            // Targets VYRE and ELF never trigger the walk back; both fall through to the false
            // return below.
            if (notSame(this.config.pickpocketTarget(), PickpocketTarget.VYRE) && !isSame(this.config.pickpocketTarget(), PickpocketTarget.ELF)) {
                int distance = local.getWorldLocation().distanceTo(this.plugin.getWorldPoint());
                // Distance is counted in tiles between world points; with a wanderRange of 5, a
                // player 5 tiles away is left alone while one 6 away is walked back.
                if (isLessOrEqual(distance, this.config.wanderRange())) {
                    return intTable[0] != 0;
                }
                if (isNonZero(Movement.shouldWalk() ? 1 : 0)) {
                    Movement.walkTo(this.plugin.getWorldPoint());
                }
                // True is returned even when shouldWalk holds back the step, so each call out of
                // range counts as handled until the player is back within range.
                return intTable[1] != 0;
            }
            return intTable[0] != 0;
        }
        return intTable[0] != 0;
    }

    private static boolean isLessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    static {
        ReturnToStart.initIntTable();
    }

    // Index 0 holds 0 (false), index 1 holds 1 (true)
    private static void initIntTable() {
        intTable = new int[2];
        intTable[0] = (0xE5 ^ 0xA7) & ~(0x2E ^ 0x6C);
        intTable[1] = " ".length();
    }

    private static int[] intTable;
}
