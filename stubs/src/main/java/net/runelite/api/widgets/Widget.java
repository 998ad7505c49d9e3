// Stand-in for the game client's API: an interface component of the in-memory world, acted on by its action index.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.unethicalite.client.Static;

@RequiredArgsConstructor
public class Widget {
    private final int id;
    @Getter
    @Setter
    private boolean hidden;

    public void interact(int action) {
        Static.getClient().log.add("widget " + id + ": " + action);
    }
}
