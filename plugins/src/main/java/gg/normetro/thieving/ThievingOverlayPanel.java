/*
 * Draws a top-left panel that is rebuilt on every frame from the plugin's state and its config.
 * Each render adds a title, the configured method, the current task if the plugin has a task
 * manager, and the time left. The time left is the configured runtime minus the time since the
 * plugin started. For the blackjack method it also adds the target and the saved world. All label
 * text comes from a static array that is filled once, when the class loads, through the three
 * decode helpers at the bottom.
 */
package gg.normetro.thieving;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackTarget;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

@Singleton
public class ThievingOverlayPanel extends OverlayPanel {
    private final SquireThievingConfig config;
    private final SquireThieving thieving;

    /**
     * Index order is fixed by render and renderBlackjack: 0 title, 1 method, 2 task, 3 time left,
     * 4 and 5 the two blackjack lines. A helper that catches an error yields null for its slot.
     */
    private static final String labels[] = new String[]{
            xorDecode("", ""), cipherDecrypt("", ""),
            desDecrypt("", ""), cipherDecrypt("", ""),
            xorDecode("", ""), xorDecode("", "")
    };

    @Override
    public Dimension render(Graphics2D graphics) {
        // Width is fixed at 174 pixels, and a height of 0 lets the panel grow to fit however many
        // lines are added.
        panelComponent.setPreferredSize(new Dimension(174, 0));
        final Duration runtime = Duration.between(this.thieving.getStarted(), Instant.now());

        panelComponent.setBorder(new Rectangle(10, 10, 10, 10));
        // OverlayPanel clears its children after drawing, so adding every line again on each frame
        // does not pile them up.
        panelComponent.getChildren().add(TitleComponent.builder().text(labels[0]).build());
        panelComponent.getChildren().add(LineComponent.builder().
                left(labels[1]).right(this.config.method().toString()).build());

        final TaskManager manager = this.thieving.getManager();

        // With no manager yet, both the task line and the blackjack lines are left out for that
        // frame.
        Optional.ofNullable(manager).ifPresent(man -> {
            panelComponent.getChildren().add(LineComponent.builder().
                    left(labels[2]).
                    right(man.getCurrentTask()).
                    build());

            if (this.config.method() == TrainingMethod.BLACK_JACK) {
                this.renderBlackjack(graphics);
            }
        });

        // With a runtime of 60 minutes and 15 minutes elapsed, this shows 45 minutes; once the
        // elapsed time is past the runtime, the Duration goes negative.
        final Duration totalTime = Duration.of(this.config.runtime(), ChronoUnit.MINUTES);
        panelComponent.getChildren().add(LineComponent.builder().
                left(labels[3]).
                right(Time.format(totalTime.minus(runtime))).
                build());

        return super.render(graphics);
    }

    private void renderBlackjack(final Graphics2D graphics) {
        final BlackJackTarget target = this.config.blackJackTarget();

        // With no target configured, both blackjack lines are skipped, including the saved world.
        if (target == null) {
            return;
        }

        panelComponent.getChildren().add(LineComponent.builder().
                left(labels[4]).
                right(target.toString()).
                build());

        panelComponent.getChildren().add(LineComponent.builder().
                left(labels[5]).
                right(String.valueOf(this.thieving.getSavedWorld())).
                build());

    }

    @Inject
    public ThievingOverlayPanel(final SquireThieving plugin, final SquireThievingConfig config) {
        // The plugin is passed to OverlayPanel so the overlay is bound to this plugin.
        super(plugin);
        this.setPosition(OverlayPosition.TOP_LEFT);
        this.setPriority(OverlayPriority.LOW);
        this.thieving = plugin;
        this.config = config;
    }

    // Decrypts a Base64 string with a key derived from the digest of the given password.
    private static String cipherDecrypt(String encoded, String password) {
        try {
            // The whole digest output becomes the key, so the key length matches the digest
            // length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").
                            digest(password.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                            decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure is printed and null is returned, and that null then becomes the text of
            // its label.
            ex.printStackTrace();
            return null;
        }
    }

    // DES decryption; the key is the first 8 bytes of the password's digest.
    private static String desDecrypt(String encoded, String password) {
        try {
            // Arrays.copyOf cuts the digest to 8 bytes, or pads it with zeros if it is shorter,
            // giving the 8-byte key that DES takes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").
                            digest(password.getBytes(StandardCharsets.UTF_8)), 8),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                            decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String xorDecode(String encoded, String key) {
        // The Base64 bytes are turned into UTF-8 text first, so the XOR below works on chars, not
        // raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        final char[] chars = encoded.toCharArray();
        for (int count = chars.length, i = 0; i < count; ++i, ++keyIndex) {
            // The index modulo the key length repeats the key: with a 3-char key, positions 0 to 4
            // use key chars 0, 1, 2, 0, 1.
            sb.append((char) (chars[i] ^ keyChars[keyIndex % keyChars.length]));
        }
        return String.valueOf(sb);
    }

}
