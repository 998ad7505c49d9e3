package gg.normetro.thieving;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

/**
 * Saved values are stored under this group and each keyName; renaming either drops what users
 * saved.
 */
@ConfigGroup("squireplunder")
public interface SquirePlunderConfig extends Config {
    /**
     * Holds an item id, not an amount.
     */
    @ConfigItem(keyName = "foodID", name = "Food ID", description = "Item id of the food to eat")
    default int foodID() {
        return 379;
    }

    @ConfigItem(keyName = "foodAmount", name = "Food amount", description = "Food to take from the bank")
    default int foodAmount() {
        return 10;
    }

    @ConfigItem(keyName = "minFoodAmount", name = "Minimum food", description = "Restock when less food is held")
    default int minFoodAmount() {
        return 2;
    }

    /**
     * Compared against health: eating happens at or under this value.
     */
    @ConfigItem(keyName = "eatAt", name = "Eat at", description = "Eat at or under this health")
    default int eatAt() {
        return 20;
    }

    /**
     * A name prefix, not an item id, so any item whose name starts with it matches.
     */
    @ConfigItem(keyName = "antiPoison", name = "Antipoison", description = "Name prefix of the antipoison to drink")
    default String antiPoison() {
        return "Antipoison";
    }

    @ConfigItem(keyName = "antiAmount", name = "Antipoison amount", description = "Antipoison to take from the bank")
    default int antiAmount() {
        return 2;
    }

    @ConfigItem(keyName = "minAntiAmount", name = "Minimum antipoison", description = "Restock when less antipoison is held")
    default int minAntiAmount() {
        return 1;
    }

    /**
     * PlunderManager.lootChest maps each room to one of these eight items; a new room needs both a
     * new item and a new case there.
     */
    @ConfigItem(keyName = "plunderChestOne", name = "Room 1 chest", description = "Loot the chest of room 1")
    default boolean plunderChestOne() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestTwo", name = "Room 2 chest", description = "Loot the chest of room 2")
    default boolean plunderChestTwo() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestThree", name = "Room 3 chest", description = "Loot the chest of room 3")
    default boolean plunderChestThree() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestFour", name = "Room 4 chest", description = "Loot the chest of room 4")
    default boolean plunderChestFour() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestFive", name = "Room 5 chest", description = "Loot the chest of room 5")
    default boolean plunderChestFive() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestSix", name = "Room 6 chest", description = "Loot the chest of room 6")
    default boolean plunderChestSix() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestSeven", name = "Room 7 chest", description = "Loot the chest of room 7")
    default boolean plunderChestSeven() {
        return true;
    }

    @ConfigItem(keyName = "plunderChestEight", name = "Room 8 chest", description = "Loot the chest of room 8")
    default boolean plunderChestEight() {
        return true;
    }

    /**
     * Sarcophagi default to off, unlike chests and urns. Read per room by
     * PlunderManager.lootSarcophagus.
     */
    @ConfigItem(keyName = "plunderSarcophagusOne", name = "Room 1 sarcophagus", description = "Loot the sarcophagus of room 1")
    default boolean plunderSarcophagusOne() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusTwo", name = "Room 2 sarcophagus", description = "Loot the sarcophagus of room 2")
    default boolean plunderSarcophagusTwo() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusThree", name = "Room 3 sarcophagus", description = "Loot the sarcophagus of room 3")
    default boolean plunderSarcophagusThree() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusFour", name = "Room 4 sarcophagus", description = "Loot the sarcophagus of room 4")
    default boolean plunderSarcophagusFour() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusFive", name = "Room 5 sarcophagus", description = "Loot the sarcophagus of room 5")
    default boolean plunderSarcophagusFive() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusSix", name = "Room 6 sarcophagus", description = "Loot the sarcophagus of room 6")
    default boolean plunderSarcophagusSix() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusSeven", name = "Room 7 sarcophagus", description = "Loot the sarcophagus of room 7")
    default boolean plunderSarcophagusSeven() {
        return false;
    }

    @ConfigItem(keyName = "plunderSarcophagusEight", name = "Room 8 sarcophagus", description = "Loot the sarcophagus of room 8")
    default boolean plunderSarcophagusEight() {
        return false;
    }

    /**
     * Read per room by PlunderManager.lootUrns.
     */
    @ConfigItem(keyName = "plunderUrnsOne", name = "Room 1 urns", description = "Loot the urns of room 1")
    default boolean plunderUrnsOne() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsTwo", name = "Room 2 urns", description = "Loot the urns of room 2")
    default boolean plunderUrnsTwo() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsThree", name = "Room 3 urns", description = "Loot the urns of room 3")
    default boolean plunderUrnsThree() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsFour", name = "Room 4 urns", description = "Loot the urns of room 4")
    default boolean plunderUrnsFour() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsFive", name = "Room 5 urns", description = "Loot the urns of room 5")
    default boolean plunderUrnsFive() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsSix", name = "Room 6 urns", description = "Loot the urns of room 6")
    default boolean plunderUrnsSix() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsSeven", name = "Room 7 urns", description = "Loot the urns of room 7")
    default boolean plunderUrnsSeven() {
        return true;
    }

    @ConfigItem(keyName = "plunderUrnsEight", name = "Room 8 urns", description = "Loot the urns of room 8")
    default boolean plunderUrnsEight() {
        return true;
    }
}
