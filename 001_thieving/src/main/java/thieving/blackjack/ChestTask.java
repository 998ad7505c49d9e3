/*
 * Base for tasks that act only when the configured thieving method is CHESTS. run forwards to the
 * subclass's doTask in that case and otherwise returns false, and subclasses reach the injected
 * plugin and config through the public fields.
 */
package thieving.blackjack;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

public abstract class ChestTask extends Task {

    public final SquireThieving thieving;
    public final SquireThievingConfig config;
    private static int[] i = new int[]{0};

    public boolean run() {
        // i[0] is 0, so this reduces to whether the method equals CHESTS.
        if (config.method().equals(ThievingMethod.CHESTS) != (i[0] != 0)) {
            return doTask();
        }

        return i[0] != 0;
    }

    public abstract boolean doTask();

    static {
        initInts();
    }

    private static void initInts() {
        // 0xf3 ^ 0x90 and 0xea ^ 0x89 are both 0x63, so the result is 0x63 & ~0x63, which is 0.
        i[0] = (0xf3 ^ 0x90) & ~(0xea ^ 0x89);
    }

    @Inject
    public ChestTask(SquireThieving thieving, SquireThievingConfig config) {
        this.thieving = thieving;
        this.config = config;
    }
}
