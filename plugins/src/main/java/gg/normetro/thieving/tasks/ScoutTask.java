package gg.normetro.thieving.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquirePlunderConfig;
import gg.normetro.thieving.data.PlunderManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Finding Mummy",
        priority = 15,
        register = true
)
public class ScoutTask extends Task {

    private final SquirePlunderConfig config;
    private final Client client;
    private final PlunderManager plunderManager;

    // Lookup tables for the numeric and text constants used by this task
    private static int[] constants;
    private static String[] strings;

    public boolean run() {
        if (isNonZero(client.getVarbitValue(constants[0]))) {
            return constants[1] != 0;
        }

        int[] ids = new int[constants[2]];
        ids[constants[1]] = config.foodID();
        if (!isAtLeast(Inventory.getCount(ids), config.minFoodAmount()) || isLess(Inventory.getCount(item -> item.getName().startsWith(config.antiPoison())), config.minAntiAmount())) {
            return constants[1] != 0;
        }

        int[] ids1 = new int[constants[2]];
        ids1[constants[1]] = constants[3];
        final NPC mummy = NPCs.getNearest(ids1);
        if (isNotNull(mummy)) {
            return constants[1] != 0;
        }

        if (isZero(Movement.shouldWalk() ? 1 : 0)) {
            return constants[1] != 0;
        }

        String[] names = new String[constants[2]];
        names[constants[1]] = strings[constants[1]];
        TileObject obj = TileObjects.getNearest(names);
        if (!isNull(obj)) {
            String[] names1 = new String[constants[2]];
            names1[constants[1]] = strings[constants[2]];
            if (isNonZero(obj.hasAction(names1) ? 1 : 0)) {
                return constants[1] != 0;
            }
            String[] names2 = new String[constants[2]];
            names2[constants[1]] = strings[constants[4]];
            TileObjects.getNearest(names2).interact(strings[constants[5]]);
            return constants[2] != 0;
        }

        if (isNonZero(Movement.isRunEnabled() ? 1 : 0)) {
            Movement.toggleRun();
        }

        String[] names1 = new String[constants[2]];
        names1[constants[1]] = strings[constants[6]];
        TileObject frontDoor = TileObjects.getNearest(names1);

        if (isNull(frontDoor)) {
            Movement.walkTo(new WorldPoint(constants[7], constants[8], constants[1]), constants[1] != 0);

            return constants[2] != 0;
        }

        clickDoor(new int[]{
                constants[9],
                constants[10],
                constants[11],
                constants[12]
        }[plunderManager.getStep()]);
        return constants[2] != 0;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    static {
        initConstants();
        initStrings();
    }

    private void clickDoor(int id) {
        int[] ids1 = new int[constants[2]];
        ids1[constants[1]] = id;
        if (isNull(TileObjects.getNearest(ids1))) {
            return;
        }

        int[] ids = new int[constants[2]];
        ids[constants[1]] = id;
        TileObjects.getNearest(ids).interact(strings[constants[14]]);
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    private static void initStrings() {
        strings = new String[constants[15]];
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[4]] = decodeXor("", "");
        strings[constants[5]] = decryptDes("", "");
        strings[constants[6]] = decryptCipher("", "");
        strings[constants[13]] = decryptCipher("", "");
        strings[constants[14]] = decodeXor("", "");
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

    private static void initConstants() {
        constants = new int[17];
        constants[0] = -(~0x18d6 & 0x3cf7) & (~0x98 & 0x2dff);
        constants[1] = (0x90 ^ 0x8e) & ~(0x24 ^ 0x3a);
        constants[2] = " ".length();
        constants[3] = ~0x90c & 0xfff;
        constants[4] = "  ".length();
        constants[5] = "   ".length();
        constants[6] = 0x2b ^ 0x2f;
        constants[7] = ~0x5206 & 0x5edf;
        constants[8] = -(~0xab1 & 0x6fbf) & (~0 & 0x6fff);
        constants[9] = -(~0x44ad & 0x6eaf) & (~0x410 & 0x7fff);
        constants[10] = ~0x2402 & 0x75f3;
        constants[11] = ~0x2812 & 0x7b17;
        constants[12] = ~0x2804 & 0x79ff;
        constants[13] = 0x9e ^ 0x9b;
        constants[14] = 0x42 ^ 0x44;
        constants[15] = 0x68 ^ 0xc ^ (0x37 ^ 0x54);
        constants[16] = 0xcc ^ 0xc4;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNonZero(event.getMessage().equals(strings[constants[13]]) ? 1 : 0)) {
            plunderManager.setStep(plunderManager.getStep() + constants[2]);
        }
    }

    private static String decryptCipher(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[16]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Inject
    public ScoutTask(final PlunderManager plunderManager, final SquirePlunderConfig config, final Client client) {
        this.plunderManager = plunderManager;
        this.config = config;
        this.client = client;
    }
}
