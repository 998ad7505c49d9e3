package gg.normetro.thieving.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.data.PlunderManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Looting Sceptre", priority = 650, register = true, blocking = true)
public class LootSceptre extends Task {
    private final PlunderManager plunderManager;
    private final Client client;


    // Base64-decodes the input and XORs it with the repeating key.
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : input.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    @Subscribe
    private void onItemSpawned(ItemSpawned event) {
        if (event.getItem().getName().contains(strings[4])) {
            plunderManager.setSceptreAmount(plunderManager.getSceptreAmount() + 1);
        }
    }
    private static String[] strings;

    static private void initStrings() {
        strings = new String[constants[10]];

        strings[0] = decodeXor("", "");
        strings[1] = decryptAes("", "");
        strings[2] = decryptDes("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decodeXor("", "");
        strings[6] = decodeXor("", "");
        strings[7] = decryptAes("", "");
        strings[8] = decryptAes("", "");
        strings[9] = decryptDes("", "");
    }


    @Inject
    public LootSceptre(PlunderManager plunderManager, Client client) {
        this.plunderManager = plunderManager;
        this.client = client;
    }

    @Override
    public boolean run() {
        TileItem sceptre = TileItems.getNearest(tileItem -> tileItem.getName().contains(strings[9]));
        if (sceptre == null) {
            return constants[0] != 0;
        }

        if (Inventory.isFull()) {
            Item teleport = Inventory.getFirst(item -> item.getName().contains(strings[8]));
            if (teleport != null) {
                teleport.interact(strings[0]);
                return constants[1] != 0;
            }
            Item jewellery = Inventory.getFirst(item -> item.getName().contains(strings[7]));
            if (jewellery != null) {
                jewellery.interact(strings[1]);
                return constants[1] != 0;
            }
            Item anyTeleport = Inventory.getFirst(item -> item.hasAction(strings[6]));
            if (anyTeleport != null) {
                anyTeleport.interact(strings[2]);
                return constants[1] != 0;
            }
            return constants[0] != 0;
        }
        TileItem mirror = TileItems.getNearest(tile -> tile.getName().contains(strings[5]));
        if (mirror == null) {
            return constants[0] != 0;
        }
            mirror.interact(strings[3]);
        return constants[1] != 0;
    }

    private static void initConstants() {
        constants = new int[11];

        constants[0] = (0x69 ^ 0x25) & ~(0xa ^ 0x46);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x8d ^ 0x89;
        constants[5] = 0x29 ^ 0x2c;
        constants[6] = 0x43 ^ 0x2e ^ (0xc8 ^ 0xa3);
        constants[7] = 0x35 ^ 0x32;
        constants[8] = 0x34 ^ 0x63 ^ (0x60 ^ 0x3f);
        constants[9] = (152 + 133 - 94 + 11) ^ (17 + 41 - -29 + 108);
        constants[10] = 0x1d ^ 0x17;
    }
    static {
        initConstants();
        initStrings();
    }
    private static int[] constants;


    private static String decryptDes(String inputCipher, String key) {
        String outputMessage = null;
        try {
        SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(constants[2], secretKey);
        outputMessage = new String(cipher.doFinal(Base64.getDecoder().decode(inputCipher.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }catch(Exception e){e.printStackTrace();}return outputMessage;
    }

    private static String decryptAes(String inputCipher, String key) {String outputMessage = null;try {SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");Cipher cipher = Cipher.getInstance("");cipher.init(constants[2], secretKey);outputMessage = new String(cipher.doFinal(Base64.getDecoder().decode(inputCipher.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);}catch(Exception e){e.printStackTrace();}
        return outputMessage;
    }

}
