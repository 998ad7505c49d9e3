/*
 * Deposits the inventory when the bot is pickpocketing master farmers, seed-vault depositing is
 * enabled and the inventory is full. If the deposit widget is already showing, the task clicks it.
 * Otherwise it interacts with the nearest object of id 26206. Returning true tells the task
 * framework this tick did work, and false lets lower-priority tasks run. All static state is built
 * once by the class initializer: numbers first, then texts, then the widget id.
 */
package thieving.blackjack;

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

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Depositing seeds", priority = 100, blocking = true)
public class DepositSeedsTask extends Task
{
    /**
     * This is the packed widget id passed to client.getWidget. It is copied from numbers[1] in the
     * static block, so it depends on initNumbers having run first.
     */
    private static final int depositWidgetId;
    private static int[] numbers;
    private static String[] texts;

    private final SquireThieving thieving;
    private final SquireThievingConfig config;
    private final Client client;

    @Inject
    public DepositSeedsTask(SquireThievingConfig config, SquireThieving thieving, Client client)
    {
        this.config = config;
        this.thieving = thieving;
        this.client = client;
    }

    @Override
    public boolean run()
    {
        // Enum constants are compared by identity. Any method other than pickpocketing, or any
        // target other than master farmer, ends the task for this tick.
        if (!isSame(config.method(), ThievingMethod.PICKPOCKETING) || isNotSame(config.pickpocketTarget(), PickpocketTarget.MASTER_FARMER))
        {
            return false;
        }

        if (isZero(config.depositSeedVault() ? 1 : 0))
        {
            return false;
        }

        // Only a full inventory triggers a deposit. With free slots the task returns false so the
        // thieving tasks keep running.
        if (isZero(Inventory.isFull() ? 1 : 0))
        {
            return false;
        }

        // A non-null, non-hidden widget means the deposit interface is already open. It is clicked
        // with action index 0 and the bank object is skipped.
        final Widget widget = client.getWidget(depositWidgetId);
        if (isNotNull(widget) && !isNonZero(widget.isHidden() ? 1 : 0))
        {
            widget.interact(0);
            sleep(2);
            return true;
        }

        // When no interface is showing, the nearest object with id 26206 is opened instead. A null
        // result means none is loaded nearby, and the task gives up for this tick.
        final TileObject bank = TileObjects.getNearest(26206);
        if (isNull(bank))
        {
            return false;
        }

        // texts[0] is the action name filled in by decrypt during class initialization. It is null
        // if decrypt failed.
        bank.interact(texts[0]);
        sleep(4);
        return true;
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    private static boolean isNotSame(Object object, Object object2)
    {
        return object != object2;
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean isZero(int n)
    {
        return n == 0;
    }

    private static boolean isSame(Object object, Object object2)
    {
        return object == object2;
    }

    private static boolean isNotNull(Object object)
    {
        return object != null;
    }

    /**
     * The key string is hashed to form the key bytes, and the cipher is initialised with mode 2,
     * which is Cipher.DECRYPT_MODE. It then runs over the Base64-decoded input, and the bytes are
     * read back as UTF-8. Any exception is printed and null is returned, so callers can receive
     * null.
     */
    private static String decrypt(String encoded, String key)
    {
        try
        {
            final var secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final var cipher = Cipher.getInstance("Blowfish");
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initNumbers()
    {
        numbers = new int[6];
        numbers[0] = 0;
        numbers[1] = 41353241;
        numbers[2] = 1;
        numbers[3] = 26206;
        numbers[4] = 4;
        numbers[5] = 2;
    }

    private static void initStrings()
    {
        // The array is sized by numbers[2] and indexed by numbers[0], so numbers must already be
        // filled or class initialization fails.
        texts = new String[DepositSeedsTask.numbers[2]];
        texts[DepositSeedsTask.numbers[0]] = decrypt("", "");
    }

    /**
     * initStrings and depositWidgetId both read numbers, so initNumbers has to run first.
     */
    static
    {
        initNumbers();
        initStrings();
        depositWidgetId = DepositSeedsTask.numbers[1];
    }
}
