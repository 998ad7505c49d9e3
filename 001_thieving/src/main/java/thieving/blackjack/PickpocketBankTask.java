/*
 * Decides, during pickpocketing, whether to go to the bank and restock the saved inventory setup.
 * run returns false when there is nothing to do: another method is chosen, seed-vault depositing
 * is on, or there are at least two free slots and the configured food and dodgy necklaces are
 * still held. Otherwise it may act on an item named by strings decoded at class load, and on three
 * fixed item ids when the target is Vyre. It then walks to and opens the nearest bank, withdraws
 * the setup, and closes the bank once the inventory matches. A true result means an action was
 * taken on this call.
 */
package thieving.blackjack;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
        name = "Banking loot from pickpocketing",
        priority = 2000,
        blocking = true
)
public class PickpocketBankTask extends Task {
    /**
     * Item id checked in the inventory to decide whether necklaces still need restocking.
     */
    private static final int DODGY_NECKLACE = 21143;

    private final SquireThieving thieving;
    private final SquireThievingConfig config;

    @Inject
    public PickpocketBankTask(SquireThievingConfig config, SquireThieving thieving) {
        this.config = config;
        this.thieving = thieving;
    }

    /**
     * Filled once by initStrings in the static block, before log is set; run reads entries 0 to 4.
     */
    private static String[] strings;
    private static final Logger log;
    static {
        initStrings();
        log = LoggerFactory.getLogger(PickpocketBankTask.class);
    }
    
    public boolean run() {
        if (config.method() != ThievingMethod.PICKPOCKETING) {
            return false;
        }
        if (config.depositSeedVault()) {
            return false;
        }
        final InventorySetup inventorySetup = thieving.getInventorySetup();
        // check if the bank is open and we have withdrawn our setup, if so, close out the bank
        // otherwise, withdraw our setup
        if (Bank.isOpen()) {
            // With the bank open, it closes only once the setup is complete. Otherwise it
            // withdraws and waits, and a later call checks the match again.
            if (inventorySetup.matchesInventory()) {
                Bank.close();
                return true;
            }
            inventorySetup.withdraw();
            sleep(2);

            return true;
        }
        final int freeSlots = Inventory.getFreeSlots();
        // With fewer than two free slots the stock checks are skipped and the code heads straight
        // for banking.
        if (freeSlots >= 2) {
            if (config.pickpocketFood() != PickpocketFood.NONE) {
                // Example: food is set and held, the necklace option is on with a nonzero amount,
                // and a necklace is held, so the result is false. If the necklace option is off or
                // its amount is zero, holding the food alone is enough.
                if (Inventory.contains(config.pickpocketFood().getItemId())) {
                    if (config.dodgyNecklace() && config.dodgyNecklaceAmount() != 0) {
                        if (config.dodgyNecklace() && Inventory.contains(DODGY_NECKLACE)) {
                            return false;
                        }
                    }
                    else {
                        return false;
                    }
                }
            }
            // Neither food nor necklaces are meant to be restocked, so having free slots is enough
            // to keep going.
            if ((config.pickpocketFood() == PickpocketFood.NONE || config.pickpocketAmount() == 0)
                    && (!config.dodgyNecklace() || config.dodgyNecklaceAmount() == 0)) {
                return false;
            }
            // Only necklaces are configured here, so holding one keeps the task idle. Without one,
            // the code falls through to banking.
            if ((config.pickpocketFood() == PickpocketFood.NONE || config.pickpocketAmount() == 0) && config.dodgyNecklace()) {
                if (Inventory.contains(DODGY_NECKLACE)) {
                    return false;
                }
            }
        }
        // Acting on this item uses up the whole call; banking continues on a later call.
        if (Inventory.contains(new String[] { strings[0] })) {
            Inventory.getFirst(strings[1]).interact(strings[2]);
            return true;
        }
        if (config.pickpocketTarget() == PickpocketTarget.VYRE) {
            // act on every one of these items held in the inventory
            for (final Item item : Inventory.getAll(24676, 24678, 24680)) {
                log.info(strings[3], item.getName());
                item.interact(strings[4]);
            }
        }
        // A matching inventory means nothing is left to do. Otherwise it tries to open the bank,
        // and if that fails it walks toward the nearest bank and retries on a later call.
        if (!inventorySetup.matchesInventory()) {
            if (Bank.open()) {
                return true;
            }
            Movement.walkTo(BankLocation.getNearest());
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Hashes the key into a key spec, then decrypts the Base64-decoded data. Any exception prints
     * a stack trace and returns null, which leaves that strings entry null.
     */
    private static String decryptDes(String data, String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Base64-decodes the data to UTF-8 text, then XORs each char with the key chars in turn,
     * cycling through the key. With a three-char key, for example, the fourth data char uses
     * key[0] again.
     */
    private static String decryptXor(String data, String key) {
        final Base64.Decoder decoder = Base64.getDecoder();
        data = new String(decoder.decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        final char[] dataChars = data.toCharArray();
        final int length = dataChars.length;
        for (int i = 0; i < length; ++i) {
            final char c = dataChars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(builder);
    }
    
    private static void initStrings() {
        strings = new String[5];
        strings[0] = decryptDes("", "");
        strings[1] = decryptXor("", "");
        strings[2] = decryptXor("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptDes("", "");
    }
}
