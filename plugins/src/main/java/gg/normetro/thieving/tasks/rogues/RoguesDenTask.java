package gg.normetro.thieving.tasks.rogues;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

import javax.inject.Inject;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * Acts only under the Rogues' Den method. Returns true once it has clicked a safe, and false when
 * it has nothing to do.
 */
@TaskDescriptor(name = "Cracking the wall safe")
public class RoguesDenTask extends Task {
    private static final String SAFE_NAME = "Wall safe";
    private static final String SAFE_ACTION = "Crack";

    private final SquireThievingConfig config;

    @Inject
    public RoguesDenTask(SquireThievingConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        // While the player is animating, a crack is already under way, so no new click is sent
        // until the animation ends.
        if (config.method() != TrainingMethod.ROGUES_DEN || Players.getLocal().isAnimating()) {
            return false;
        }
        // The object needs both the safe's name and the Crack action. A nearby safe without the
        // action is passed over.
        TileObject safe = TileObjects.getNearest(object -> SAFE_NAME.equals(object.getName()) && object.hasAction(SAFE_ACTION));
        if (safe == null) {
            return false;
        }
        safe.interact(SAFE_ACTION);
        return true;
    }
}
