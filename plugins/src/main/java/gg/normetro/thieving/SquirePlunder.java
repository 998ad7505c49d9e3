/*
 * Runs the plunder plugin's lifecycle: onStart registers the shared PlunderManager on the event
 * bus, adds the info-box overlay, prints an entry of the string table and builds the inventory
 * setup from config, and onStop undoes the registration and overlay. The inventory setup is
 * rebuilt on every config change. tasks() hands the base plugin the task classes it runs. The
 * static integer and string tables are filled at class load, integers first, because the string
 * table takes its size and slot index from the integer table.
 */
package gg.normetro.thieving;

import com.google.inject.Provides;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.thieving.data.PlunderManager;
import gg.normetro.thieving.overlay.PlunderInfoBox;
import gg.normetro.thieving.tasks.Bank.BankTask;
import gg.normetro.thieving.tasks.ConsumeTask;
import gg.normetro.thieving.tasks.LootSceptre;
import gg.normetro.thieving.tasks.Plunder.MoveFloors;
import gg.normetro.thieving.tasks.Plunder.PassTrap;
import gg.normetro.thieving.tasks.Plunder.PlunderChest;
import gg.normetro.thieving.tasks.Plunder.PlunderSarcophagus;
import gg.normetro.thieving.tasks.Plunder.PlunderUrns;
import gg.normetro.thieving.tasks.ScoutTask;
import gg.normetro.thieving.tasks.StartMinigame;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

/**
 * Disabled by default, so a user has to switch the plugin on before onStart runs.
 */
@PluginDescriptor(name = "Lancer Pyramid Plunder", enabledByDefault = false)
public class SquirePlunder extends SquirePlugin {
    @Inject
    private SquirePlunderConfig config;

    @Inject
    private PlunderManager plunderManager;

    private InventorySetup inventorySetup;

    @Inject
    private PlunderInfoBox paint;

    @Inject
    private OverlayManager overlayManager;

    @Override
    protected void onStart() {
        // Registering the manager lets its @Subscribe handlers receive game-state and object-spawn
        // events; onStop unregisters the same instance, so start and stop must stay paired.
        eventBus.register(plunderManager);
        overlayManager.add(paint);
        // intConstants[1] is 0, so this prints the single slot filled by initStringConstants.
        System.out.println(stringConstants[intConstants[1]]);
        // Until this runs, getInventorySetup returns null unless a config change has already built
        // a setup.
        setupInventory();
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged event)
    {
        // The event is not filtered by config group, so a change to any plugin's config also
        // rebuilds the setup.
        setupInventory();
    }

    static {
        // Order matters: initStringConstants reads intConstants for the array size and index, so
        // reversing these calls would throw a NullPointerException during class load.
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        // intConstants[2] is 1, giving a one-slot table that is written at index intConstants[1],
        // which is 0.
        stringConstants = new String[intConstants[2]];
        stringConstants[intConstants[1]] = decrypt("", "");
    }

    private static String[] stringConstants;

    @Override
    protected void onStop() {
        eventBus.unregister(plunderManager);
        overlayManager.remove(paint);
    }

    @Inject
    private EventBus eventBus;

    @Override
    protected Class<?>[] tasks() {
        return new Class<?>[]{
                ConsumeTask.class,
                BankTask.class,
                StartMinigame.class,
                ScoutTask.class,
                LootSceptre.class,
                PassTrap.class,
                PlunderSarcophagus.class,
                PlunderChest.class,
                PlunderUrns.class,
                MoveFloors.class
        };
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[11];
        intConstants[0] = 10;
        intConstants[1] = 0;
        intConstants[2] = 1;
        // Cipher.DECRYPT_MODE
        intConstants[3] = 2;
        intConstants[4] = 3;
        intConstants[5] = 4;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
        intConstants[10] = 9;
    }

    /**
     * Returns whatever setup the most recent setupInventory call built.
     */
    public InventorySetup getInventorySetup() {
        return inventorySetup;
    }

    private static int[] intConstants;

    /**
     * Hashes the key with MessageDigest, uses the digest as a Blowfish key, Base64-decodes the
     * input and decrypts it to UTF-8. Any exception is printed and null is returned, so callers
     * receive null instead of an exception.
     */
    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted
                    .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lets Guice inject SquirePlunderConfig here and into PlunderManager by asking ConfigManager
     * for the config instance.
     */
    @Provides
    SquirePlunderConfig getConfig(ConfigManager configManager) {
        return configManager.getConfig(SquirePlunderConfig.class);
    }

    private void setupInventory()
    {
        // A new setup replaces the old one, so entries from an earlier config are dropped instead
        // of being added a second time.
        inventorySetup = new InventorySetup();

        // An amount of 0 leaves food out of the setup entirely, and no food ID is read.
        if (isNonZero(config.foodAmount()))
        {
            inventorySetup.add(config.foodID(), config.foodAmount());
        }

        if (isNonZero(config.antiAmount()))
        {
            // Items are matched by name prefix, so every item whose name starts with the
            // configured anti-poison text satisfies this entry.
            inventorySetup.add(item -> item.getName().startsWith(config.antiPoison()), config.antiAmount());
        }
    }
}
