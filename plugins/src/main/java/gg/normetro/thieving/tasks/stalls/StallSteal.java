package gg.normetro.thieving.tasks.stalls;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.stalls.Stall;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Stealing from stall"
)
public class StallSteal extends Task {

    private final SquireThievingConfig config;
    private static int[] ints;
    private static String[] strings;

    @Inject
    public StallSteal(SquireThievingConfig config) {
        this.config = config;
    }

    private static void initInts() {
        StallSteal.ints = new int[3];
        StallSteal.ints[0] = (0x99 ^ 0xAB) & (0x97 ^ 0xA5 ^ 0xFFFFFFFF);
        StallSteal.ints[1] = " ".length();
        StallSteal.ints[2] = 0x90 ^ 0x96;
    }

    private static String decodeXor(final String encoded, final String key) {
        String text = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder decoded = new StringBuilder();
        final char[] keyChars = key.toCharArray();

        int keyIndex = ints[0];
        final char[] chars = text.toCharArray();
        int length = chars.length;
        int i = ints[0];
        while (lessThan(i, length)) {
            final char c = chars[i];
            decoded.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }

        return String.valueOf(decoded);
    }

    private static boolean greaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }

    @Override
    public boolean run() {
        if (notSame(this.config.method(), TrainingMethod.STALLS)) {
            return ints[0] != 0;
        }

        final Stall stall = this.config.stallTarget();

        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            return ints[0] != 0;
        }

        final WorldPoint targetWorldPoint = stall.getLocation();
        final Player player = Players.getLocal();
        if (isZero(player.getWorldLocation().equals(targetWorldPoint) ? 1 : 0)) {
            Movement.walk(targetWorldPoint);

            if (isNonZero(stall.isEnsureStanding() ? 1 : 0)) {
                return ints[1] != 0;
            }
        }

        final TileObject target = TileObjects.getNearest(targetWorldPoint, new String[] { stall.getName() });
        if (notNull(target)) {
            if (!greaterOrEqual(target.distanceTo(targetWorldPoint), ints[2])) {
                target.interact(strings[ints[0]]);
                return ints[1] != 0;
            }
        }
        return ints[0] != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean notNull(final Object o) {
        return o != null;
    }

    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean notSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static void initStrings() {
        StallSteal.strings = new String[StallSteal.ints[1]];
        StallSteal.strings[StallSteal.ints[0]] = decodeXor("", "");
    }

    static {
        initInts();
        initStrings();
    }

}
