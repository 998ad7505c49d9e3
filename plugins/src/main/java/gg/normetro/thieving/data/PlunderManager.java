/*
 * Holds the plunder state shared as one singleton: the per-room loot choices read from config, a
 * sceptre count, a step counter and a list of game objects to loot. Object-spawn events fill that
 * list only while the local player is in region 7749, a current Room exists, the object lies in
 * that room's WorldArea and its lowercased name contains the decoded string constant. A LOADING
 * game state empties the list. The static constant tables are built when the class loads, before
 * any instance fields are initialised from them.
 */
package gg.normetro.thieving.data;

import gg.normetro.thieving.SquirePlunderConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a Guice singleton, the instance the plugin registers on the event bus is the same one
 * injected elsewhere, so the list and counters are shared.
 */
@Singleton
public class PlunderManager {
    private final Client client;
    private static final Logger log = LoggerFactory.getLogger(PlunderManager.class);

    /**
     * Starts at intConstants[0], which is 0. The static block has already run because class
     * initialisation precedes instance creation.
     */
    private int sceptreAmount = intConstants[0];
    private final SquirePlunderConfig config;

    /**
     * Lombok's getter returns this list itself, so callers see later additions and clears.
     */
    @Getter
    private final List<GameObject> objectsToLoot = new ArrayList<>();

    @Inject
    public PlunderManager(SquirePlunderConfig config, Client client) {
        this.config = config;
        this.client = client;
    }

    /**
     * Maps a room to its chest toggle. If no case matches, the method returns false because
     * intConstants[0] is 0. A null room makes the switch throw a NullPointerException.
     */
    public boolean lootChest(Room room) {
        switch (room) {
            case ROOM_ONE:
                return config.plunderChestOne();
            case ROOM_TWO:
                return config.plunderChestTwo();
            case ROOM_THREE:
                return config.plunderChestThree();
            case ROOM_FOUR:
                return config.plunderChestFour();
            case ROOM_FIVE:
                return config.plunderChestFive();
            case ROOM_SIX:
                return config.plunderChestSix();
            case ROOM_SEVEN:
                return config.plunderChestSeven();
            case ROOM_EIGHT:
                return config.plunderChestEight();
        }
        return intConstants[0] != 0;
    }

    public void setSceptreAmount(int sceptreAmount) {
        this.sceptreAmount = sceptreAmount;
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        // Scene loads fire LOADING, and clearing here stops objects from the previous scene being
        // kept as loot targets.
        if (isSame(event.getGameState(), GameState.LOADING))
        {
            objectsToLoot.clear();
        }
    }

    /**
     * Same mapping as lootChest, but it reads the sarcophagus toggles.
     */
    public boolean lootSarcophagus(Room room) {
        switch (room) {
            case ROOM_ONE:
                return config.plunderSarcophagusOne();
            case ROOM_TWO:
                return config.plunderSarcophagusTwo();
            case ROOM_THREE:
                return config.plunderSarcophagusThree();
            case ROOM_FOUR:
                return config.plunderSarcophagusFour();
            case ROOM_FIVE:
                return config.plunderSarcophagusFive();
            case ROOM_SIX:
                return config.plunderSarcophagusSix();
            case ROOM_SEVEN:
                return config.plunderSarcophagusSeven();
            case ROOM_EIGHT:
                return config.plunderSarcophagusEight();
        }
        return intConstants[0] != 0;
    }

    /**
     * Same mapping as lootChest, but it reads the urn toggles.
     */
    public boolean lootUrns(Room room) {
        switch (room) {
            case ROOM_ONE:
                return config.plunderUrnsOne();
            case ROOM_TWO:
                return config.plunderUrnsTwo();
            case ROOM_THREE:
                return config.plunderUrnsThree();
            case ROOM_FOUR:
                return config.plunderUrnsFour();
            case ROOM_FIVE:
                return config.plunderUrnsFive();
            case ROOM_SIX:
                return config.plunderUrnsSix();
            case ROOM_SEVEN:
                return config.plunderUrnsSeven();
            case ROOM_EIGHT:
                return config.plunderUrnsEight();
        }
        return intConstants[0] != 0;
    }

    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[2]];
        // Fills the one slot (size intConstants[2] = 1, index 0) with the decoded substring that
        // object names are matched against.
        stringConstants[intConstants[0]] = decodeXor("", "");
    }

    private static String[] stringConstants;

    /**
     * Starts at 0 and changes only through setStep. Its meaning is set by whoever calls setStep.
     */
    @Getter
    private int step = intConstants[0];

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        GameObject gameObject = event.getGameObject();
        // The region check runs first, so spawns outside region 7749 return before any room
        // lookup.
        if (isNotEqual(Players.getLocal().getWorldLocation().getRegionID(), intConstants[1])) {
            return;
        }
        // Returning here keeps the getWorldArea call below from throwing a NullPointerException
        // when no room is current.
        if (isNull(Room.getCurrentRoom())) {
            return;
        }

        // First, check if the gameObject is in the current room's WorldArea.
        boolean isInCurrentRoom = isNonZero(Room.getCurrentRoom().getWorldArea().contains(gameObject) ? 1 : 0);

        // Only then check whether the gameObject's name marks it for looting.
        boolean shouldLoot = isInCurrentRoom
                && isNonZero(gameObject.getName().toLowerCase().contains(stringConstants[intConstants[0]]) ? 1 : 0);

        // If both conditions are true, add the gameObject to objectsToLoot.
        if (shouldLoot) {
            // Duplicates are not checked, so each qualifying spawn event appends an entry.
            objectsToLoot.add(gameObject);
        }
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    public int getSceptreAmount() {
        return this.sceptreAmount;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each character with the key character
     * at the same position modulo the key length. For a 3-character key, input character 4 uses
     * key character 4 % 3 = 1.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Starts at 0 and advances alongside index, so both stay equal throughout the loop.
        int keyIndex = intConstants[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        int index = intConstants[0];
        while (isLessThan(index, length)) {
            char c = encodedChars[index];
            decrypted.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            ++index;
        }
        return String.valueOf(decrypted);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Reference comparison is enough for enum constants such as GameState, because each constant
     * has exactly one instance.
     */
    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }

    public void setStep(int step) {
        this.step = step;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    /**
     * Index 0 supplies the zero starting values and the false default of the loot lookups, index 1
     * the required region and index 2 the string-table size.
     */
    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = 0;
        // Region ID the player must be in for objects to be tracked
        intConstants[1] = 7749;
        intConstants[2] = 1;
    }
}
