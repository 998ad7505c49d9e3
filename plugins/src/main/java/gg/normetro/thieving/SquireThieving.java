/*
 * Registers a thieving plugin that lists its task classes for the base plugin and holds run state
 * for other code to read. On start it resets the saved world to -1, records the local player's
 * position if there is one, stamps the start time and adds the overlay panel. On stop it removes
 * that panel. The start location, saved world and shadow veil timer are shared through public
 * getters and setters, and the overlay reads the start time and saved world.
 */
package gg.normetro.thieving;

import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.thieving.tasks.DropEmptyJugs;
import gg.normetro.thieving.tasks.OpenCoinPouch;
import gg.normetro.thieving.tasks.blackjack.BlackJackTask;
import gg.normetro.thieving.tasks.blackjack.BuyWines;
import gg.normetro.thieving.tasks.blackjack.CancelAttacking;
import gg.normetro.thieving.tasks.blackjack.FindEmptyWorld;
import gg.normetro.thieving.tasks.blackjack.LureTarget;
import gg.normetro.thieving.tasks.blackjack.ReturnToHouse;
import gg.normetro.thieving.tasks.blackjack.UnnoteForFood;
import gg.normetro.thieving.tasks.chests.CleanInventoryTask;
import gg.normetro.thieving.tasks.chests.DrinkAntipoison;
import gg.normetro.thieving.tasks.chests.PicklockChest;
import gg.normetro.thieving.tasks.chests.ReturnInsideTask;
import gg.normetro.thieving.tasks.pickpocket.DepositSeedVault;
import gg.normetro.thieving.tasks.pickpocket.HandleDodgy;
import gg.normetro.thieving.tasks.pickpocket.HandleShadowVeil;
import gg.normetro.thieving.tasks.pickpocket.PickpocketBank;
import gg.normetro.thieving.tasks.pickpocket.PickpocketTask;
import gg.normetro.thieving.tasks.pickpocket.PickpocketWithdrawFood;
import gg.normetro.thieving.tasks.pickpocket.ReturnToStart;
import gg.normetro.thieving.tasks.rogues.RoguesDenTask;
import gg.normetro.thieving.tasks.stalls.StallBank;
import gg.normetro.thieving.tasks.stalls.StallSteal;

import java.time.Instant;
import java.util.Optional;

import javax.inject.Inject;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.Players;

@PluginDescriptor(name = "Squire Thiever", enabledByDefault = false)
public class SquireThieving extends SquirePlugin {
    /**
     * World number for the run, reset to -1 by onStart; the overlay shows it unchanged when the
     * method is blackjack.
     */
    private int savedWorld;
    private @Inject OverlayManager overlayManager;
    /**
     * Stays null if no local player existed at the first start, so callers of getStartLocation
     * must allow for null.
     */
    private WorldPoint startLocation;
    private Instant started;
    /**
     * Nothing here resets this timer, so it keeps its value across a stop and a later start.
     */
    private double shadowVeilTimer;
    private @Inject ThievingOverlayPanel overlayPanel;

    @Override
    protected void onStart() {
        setSavedWorld(-1);
        // When Players.getLocal returns null, the previous start location is kept instead of being
        // overwritten.
        Optional.ofNullable(Players.getLocal()).ifPresent(p -> setStartLocation(p.getWorldLocation()));
        // Set before the panel is added on the next line, because the panel's render subtracts
        // this instant from now on every frame.
        this.started = Instant.now();
        this.overlayManager.add(this.overlayPanel);
    }

    public void setStartLocation(final WorldPoint location) {this.startLocation = location;}

    public WorldPoint getStartLocation() {return this.startLocation;}

    @Override
    protected void onStop() {
        // Only the panel is removed; the start time and other state stay as they were until the
        // next onStart.
        this.overlayManager.remove(this.overlayPanel);
    }

    /**
     * Lets Guice supply SquireThievingConfig, which the overlay panel's constructor takes as an
     * injected argument.
     */
    @Provides SquireThievingConfig getConfig(final ConfigManager configManager) {
        return configManager.getConfig(SquireThievingConfig.class);
    }

    @Override
    protected Class<?>[] tasks() {
        // A fresh array of task types is built on each call; a new task class has to be added here
        // to be handed to the base plugin.
        return new Class<?>[]{
                PickpocketTask.class, PickpocketBank.class, PickpocketWithdrawFood.class,
                RoguesDenTask.class, ReturnToStart.class, DepositSeedVault.class, BlackJackTask.class,
                LureTarget.class, UnnoteForFood.class, BuyWines.class, FindEmptyWorld.class,
                CancelAttacking.class, ReturnToHouse.class, DropEmptyJugs.class, OpenCoinPouch.class,
                StallSteal.class, StallBank.class, HandleDodgy.class, HandleShadowVeil.class,
                DrinkAntipoison.class, PicklockChest.class, CleanInventoryTask.class, ReturnInsideTask.class};
    }

    public Instant getStarted() {return this.started;}

    public int getSavedWorld() {return this.savedWorld;}

    public void setSavedWorld(final int world) {this.savedWorld = world;}

    public double getShadowVeilTimer() {return this.shadowVeilTimer;}

    public void setShadowVeilTimer(final double timer) {this.shadowVeilTimer = timer;}
}
