/*
 * Draws a small panel at the top left each frame with a title, the configured method, the current
 * task and, for blackjacking, the target and the plugin's count. Labels are static constants
 * produced once, when the nested interface is first used, by one of the two decoding helpers.
 * render fills panelComponent's children and then passes them to OverlayPanel.render to draw.
 */
package gg.normetro.thieving;

import gg.normetro.client.plugins.fw.TaskManager;

import thieving.tasks.ThievingMethod;
import thieving.blackjack.BlackjackTarget;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

@Singleton
public class ThievingOverlayPanel extends OverlayPanel
{
	private final SquireThieving plugin;
	private final SquireThievingConfig config;

	@Inject
	public ThievingOverlayPanel(SquireThieving plugin, SquireThievingConfig config)
	{
		// Passing the plugin ties this overlay to it, and TOP_LEFT with LOW priority sets where
		// and in what order it is drawn.
		super(plugin);
		setPosition(OverlayPosition.TOP_LEFT);
		setPriority(OverlayPriority.LOW);
		this.plugin = plugin;
		this.config = config;
	}

	/**
	 * Its constants are computed once, when the interface is first touched, which is the first
	 * render.
	 */
	private interface ImportantStrings
	{
		String TITLE = decrypt("", "");
		String METHOD = decodeXor("", "");
		String TASK = decodeXor("", "");
		String BJ_TARGET = decodeXor("", "");
		String BJ_COUNT = decodeXor("", "");
	}

	/**
	 * Hashes the key with the digest named in getInstance, uses the hash as the secret key,
	 * Base64-decodes the value and decrypts it as UTF-8 text. Any exception prints a stack trace
	 * and returns null, so the label that called it would be null.
	 */
	private static String decrypt(String value, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		int preferredWidth = 154;
		int prefferedHeight = 0;
		// Width 154 plus 20 gives 174 pixels, and a height of 0 leaves the height to the panel's
		// contents.
		panelComponent.setPreferredSize(new Dimension(preferredWidth + 20, prefferedHeight));
		Duration.between(plugin.getStarted(), Instant.now());
		panelComponent.setBorder(new Rectangle(10, 10, 10, 10));
		panelComponent.getChildren().add(TitleComponent.builder()
			.text(ImportantStrings.TITLE)
			.build());

		// Method info
		panelComponent.getChildren().add(LineComponent.builder()
			.left(ImportantStrings.METHOD)
			.right(config.method().toString())
			.build());

		TaskManager manager = plugin.getManager();
		// Without a task manager the panel shows only the title and method, and the blackjack
		// lines are skipped too.
		if (Objects.nonNull(manager))
		{
			panelComponent.getChildren().add(LineComponent.builder()
				.left(ImportantStrings.TASK)
				.right(manager.getCurrentTask())
				.build());

			// Blackjack lines need both a manager and the BLACK_JACK method.
			if (config.method() == ThievingMethod.BLACK_JACK)
			{
				addBlackJackLines(graphics);
			}
		}

		return super.render(graphics);
	}

	private void addBlackJackLines(Graphics2D graphics)
	{
		BlackjackTarget target = config.blackJackTarget();
		// No target configured means no blackjack lines at all, count included.
		if (Objects.isNull(target))
		{
			return;
		}

		panelComponent.getChildren()
			.add(LineComponent.builder()
				.left(ImportantStrings.BJ_TARGET)
				.right(target.toString())
				.build());

		panelComponent.getChildren()
			.add(LineComponent.builder()
				.left(ImportantStrings.BJ_COUNT)
				.right(String.valueOf(plugin.getCount()))
				.build());
	}

	/**
	 * Base64-decodes the value, then XORs each char with the key's chars in a cycle. With a 3-char
	 * key, char 4 uses key char 1, since 4 % 3 = 1.
	 */
	private static String decodeXor(String value, String key)
	{
		value = new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		for (int i = 0, j = 0, al = value.length(); i < al; i++, j++)
		{
			sb.append((char) (value.charAt(i) ^ keyChars[j % keyChars.length]));
		}
		return String.valueOf(sb);
	}
}
