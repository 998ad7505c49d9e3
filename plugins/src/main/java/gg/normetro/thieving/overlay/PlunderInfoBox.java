/*
 * Draws a low-priority panel in the bottom-left corner with a title and four label/value rows: a
 * label with a fixed value, the time since the plugin's start instant, the sceptre count from the
 * plunder manager, and the task manager's current task. All label text comes from the static
 * strings table, which the static block fills at class load. initConstants must run before
 * initStrings, because the string slots, the decode helpers and render all index the constants
 * table.
 */
package gg.normetro.thieving.overlay;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.thieving.SquirePlunder;
import gg.normetro.thieving.data.PlunderManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

public class PlunderInfoBox extends OverlayPanel
{
    /**
     * Supplies the start instant that render measures elapsed time from.
     */
    private final SquirePlunder plugin;
    private final PlunderManager plunderManager;
    private final TaskManager taskManager;

    @Inject
    private PlunderInfoBox(SquirePlunder plugin, PlunderManager plunderManager)
    {
        this.plugin = plugin;
        // Cached once here, so render asks this same manager for the current task on every frame.
        this.taskManager = plugin.getManager();
        this.plunderManager = plunderManager;
        setPosition(OverlayPosition.BOTTOM_LEFT);
        setPriority(OverlayPriority.LOW);
    }

    /**
     * Index and size table; each entry is a plain int such as a border width, an array slot or a
     * cipher mode.
     */
    private static int[] constants;

    /**
     * Six slots, sized by constants[9]; a slot holds null if its decrypt helper failed.
     */
    private static String[] strings;

    static
    {
        initConstants();
        initStrings();
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        Duration duration = Duration.between(plugin.getStarted(), Instant.now());
        // A border of constants[0] = 10 on every side.
        panelComponent.setBorder(new Rectangle(constants[0], constants[0], constants[0], constants[0]));
        // Slot 0 is the title; slots 1 and 2 form a row with a fixed value, and slots 3 to 5 are
        // the labels for the elapsed time, sceptre count and task rows.
        panelComponent.getChildren().add(TitleComponent.builder().color(ColorScheme.BRAND_YELLOW).text(strings[constants[1]]).build());
        panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[2]]).right(strings[constants[3]]).build());
        panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[4]]).right(Time.format(duration)).build());
        panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[5]]).right(String.valueOf(plunderManager.getSceptreAmount())).build());
        panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[6]]).right(taskManager.getCurrentTask()).build());
        int preferredWidth = constants[7];
        // Width is 258 + 20 = 278; the height is constants[1] = 0.
        panelComponent.setPreferredSize(new Dimension(preferredWidth + constants[8], constants[1]));
        return super.render(graphics);
    }

    /**
     * Hashes the key text's UTF-8 bytes and uses the digest as the key, Base64-decodes the input,
     * decrypts it and reads the result as UTF-8; any exception prints its stack trace and returns
     * null.
     */
    private static String decryptAes(String encryptedText, String keyStr)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes the overlay's labels once at class load.
    private static void initStrings()
    {
        strings = new String[constants[9]];
        strings[constants[1]] = xorDecode("", "");
        strings[constants[2]] = decryptAes("", "");
        strings[constants[3]] = xorDecode("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decryptAes("", "");
        strings[constants[6]] = decryptDes("", "");
    }

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each character with the key character
     * at the same position, cycling through the key. The counter starts at constants[1] = 0, so
     * with a three-character key, the character at index 4 uses key[1].
     */
    private static String xorDecode(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = constants[1];

        for (char c : encoded.toCharArray())
        {
            decoded.append((char) (c ^ keyChars[j++ % keyChars.length]));
        }

        return String.valueOf(decoded);
    }

    /**
     * Works like decryptAes, but Arrays.copyOf cuts the digest to constants[10] = 8 bytes, the key
     * length DES takes.
     */
    private static String decryptDes(String encryptedText, String keyStr)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Must run first in the static block, because initStrings and the helpers read these values.
     */
    private static void initConstants()
    {
        constants = new int[11];
        constants[0] = 10;
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 258;
        constants[8] = 20;
        constants[9] = 6;
        constants[10] = 8;
    }
}
