package gg.normetro.thieving.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.data.PlunderManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Starting Minigame",
        priority = 50)
public class StartMinigame extends Task {

    private final PlunderManager plunderManager;

    // Lookup tables for the numeric and text constants used by this task
    private static int[] constants;
    private static String[] strings;

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Inject
    public StartMinigame(final PlunderManager plunderManager) {
        this.plunderManager = plunderManager;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static void initStrings() {
        strings = new String[constants[0]];
        strings[constants[1]] = decodeXor("", "");
    }

    // Decodes a Base64 string and XORs it with the repeating key
    private static String decodeXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = constants[1];
        while (isLess(i, length)) {
            final char c = chars[i];
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(decoded);
    }

    public boolean run() {
        int[] ids = new int[constants[0]];
        ids[constants[1]] = constants[2];
        final NPC mummy = NPCs.getNearest(ids);

        if (isNull(mummy)) {
            return constants[1] != 0;
        }

        if (isZero(Movement.shouldWalk() ? 1 : 0)) {
            return constants[1] != 0;
        }

        if (isZero(Movement.isRunEnabled() ? 1 : 0) && isGreater(Movement.getRunEnergy(), constants[3])) {
            Movement.toggleRun();
        }

        this.plunderManager.setStep(constants[1]);
        mummy.interact(strings[constants[1]]);

        return constants[0] != 0;
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = " ".length();
        constants[1] = (0x86 ^ 0x9a) & ~(0x78 ^ 0x64);
        constants[2] = -(~0x262 & 0x526b) & (~0x900 & 0x5ffb);
        constants[3] = 0x30 ^ 0x24;
    }

    static {
        initConstants();
        initStrings();
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }
}
