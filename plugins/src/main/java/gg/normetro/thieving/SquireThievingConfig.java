package gg.normetro.thieving;

import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackTarget;
import gg.normetro.thieving.model.pickpocket.PickpocketFood;
import gg.normetro.thieving.model.pickpocket.Pickpocketable;
import gg.normetro.thieving.model.stalls.Stall;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

/**
 * Saved values are stored under this group and each keyName; renaming either drops what users
 * saved.
 */
@ConfigGroup("squirethieving")
public interface SquireThievingConfig extends Config {
    @ConfigItem(keyName = "method", name = "Method", description = "How to train thieving")
    default TrainingMethod method() {
        return TrainingMethod.PICKPOCKETING;
    }

    /**
     * In minutes; the overlay shows this less the time since start.
     */
    @ConfigItem(keyName = "runtime", name = "Run time", description = "Minutes to run for")
    default int runtime() {
        return 60;
    }

    @ConfigItem(keyName = "pickpocketTarget", name = "Pickpocket target", description = "The NPC to pickpocket")
    default Pickpocketable pickpocketTarget() {
        return Pickpocketable.MASTER_FARMER;
    }

    @ConfigItem(keyName = "pickpocketFood", name = "Food", description = "The food to take from the bank")
    default PickpocketFood pickpocketFood() {
        return PickpocketFood.LOBSTER;
    }

    /**
     * How many to withdraw; pickpocketFood picks which item.
     */
    @ConfigItem(keyName = "pickpocketAmount", name = "Food amount", description = "How much food to take from the bank")
    default int pickpocketAmount() {
        return 10;
    }

    /**
     * Measured from the start location captured in onStart.
     */
    @ConfigItem(keyName = "wanderRange", name = "Wander range", description = "Tiles the player may go from the start location")
    default int wanderRange() {
        return 10;
    }

    @ConfigItem(keyName = "redemptionHeal", name = "Heal with redemption", description = "Pray redemption instead of eating")
    default boolean redemptionHeal() {
        return false;
    }

    @ConfigItem(keyName = "depositSeedVault", name = "Seed vault", description = "Deposit master farmer loot into the seed vault")
    default boolean depositSeedVault() {
        return false;
    }

    @ConfigItem(keyName = "dodgyNecklace", name = "Dodgy necklaces", description = "Wear dodgy necklaces")
    default boolean dodgyNecklace() {
        return false;
    }

    @ConfigItem(keyName = "dodgyNecklaceAmount", name = "Dodgy necklace amount", description = "How many dodgy necklaces to use")
    default int dodgyNecklaceAmount() {
        return 5;
    }

    @ConfigItem(keyName = "shadowVeil", name = "Shadow veil", description = "Cast shadow veil from the necromancy spellbook")
    default boolean shadowVeil() {
        return false;
    }

    /**
     * Shown in the overlay only when method is BLACK_JACK.
     */
    @ConfigItem(keyName = "blackJackTarget", name = "Blackjack target", description = "The NPC to blackjack")
    default BlackJackTarget blackJackTarget() {
        return BlackJackTarget.BANDIT;
    }

    @ConfigItem(keyName = "buyWines", name = "Buy wines", description = "Buy wines from the barman when out of food")
    default boolean buyWines() {
        return false;
    }

    @ConfigItem(keyName = "unNoteFood", name = "Unnote food", description = "Unnote food at the banker when out of food")
    default boolean unNoteFood() {
        return false;
    }

    @ConfigItem(keyName = "stallTarget", name = "Stall", description = "The stall to steal from")
    default Stall stallTarget() {
        return Stall.BAKERS_STALL;
    }
}
