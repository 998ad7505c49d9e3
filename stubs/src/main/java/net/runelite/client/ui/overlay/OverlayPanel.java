// Stand-in for the game client's API: an overlay drawn as the text lines of its panel.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.overlay.components.PanelComponent;

public class OverlayPanel {
    private static final int LINE_HEIGHT = 16;

    protected final PanelComponent panelComponent = new PanelComponent();
    @Setter
    private OverlayPosition position;
    @Setter
    private OverlayPriority priority;
    /** The lines drawn by the last render. */
    @Getter
    private List<String> lines = List.of();

    protected OverlayPanel() {
    }

    /** An overlay of the given plug-in; the stand-in draws it the same way. */
    protected OverlayPanel(Plugin plugin) {
    }

    /** Draws the panel's children as lines of text, then empties the panel for the next frame. */
    public Dimension render(Graphics2D graphics) {
        lines = panelComponent.getChildren().stream().map(String::valueOf).collect(Collectors.toList());
        panelComponent.getChildren().clear();
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(lines.get(i), 0, (i + 1) * LINE_HEIGHT);
        }
        return new Dimension(panelComponent.getPreferredSize().width, lines.size() * LINE_HEIGHT);
    }
}
