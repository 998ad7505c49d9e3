// Stand-in for the game client's API: the order in which overlays are drawn.
package net.runelite.client.ui.overlay;

public enum OverlayPriority {
    LOW
}
