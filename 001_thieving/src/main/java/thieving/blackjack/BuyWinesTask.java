package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.items.Shop;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(
        name = "Buying wines",
        priority = 6,
        blocking = true
)
public class BuyWinesTask extends Task
{
    private static final int npcId = -(~0x4544 & 0x55d5) & (~0x105 & 0x3ff7);

    private final static WorldPoint destination = new WorldPoint(~0x12a0 & 0x1fbe, -(~0x160c & 0x565e) & (~0x3000 & 0x7bdd), 0);

    private static String[] decodedStrings;
    private static int[] constants;
    static {
        initConstants();
        initStrings();
    }

    private final SquireThievingConfig config;
    private final SquireThieving thieving;

    private boolean finished;
    private boolean bought;

    private static boolean isSame(Object first, Object second) { return first == second; }
    private static boolean isZero(int value) { return value == 0; }
    private static boolean isNonZero(int value) { return value != 0; }
    private static boolean isNotEqual(int left, int right) { return left != right; }
    private static boolean isGreaterThan(int left, int right) { return left > right; }
    private static boolean isNotNull(Object value) { return value != null; }
    @Inject
    public BuyWinesTask(SquireThievingConfig config, SquireThieving thieving)
    {
        this.config = config;
        this.thieving = thieving;
    }

    @Override
    public boolean run()
    {
        if (!isSame(Game.getState(), GameState.LOGGED_IN)) return constants[0] != 0;
        if (!isSame(config.method(), ThievingMethod.BLACK_JACK)) return constants[0] != 0;
        if (isZero(config.buyWines() ? 1 : 0)) return constants[0] != 0;

        int wines = Inventory.getCount(item -> item.hasAction(InventoryActions.WINE_ACTION));
        if (isZero(wines)) finished = constants[1] != 0;
        else if (isZero(Inventory.getFreeSlots()))
            finished = constants[0] != 0;

        if (isZero(finished ? 1 : 0)) return constants[0] != 0;

        NPC shopkeeper = NPCs.getNearest(npcId);

        Player local = Players.getLocal();

        if (isNotNull(shopkeeper) && !isGreaterThan(shopkeeper.distanceTo(local), constants[3]))
        {
            if (isNonZero(Shop.isOpen() ? 1 : 0))
            {
                if (isZero(Shop.getStock(constants[4])))
                {
                    int oldWorld = Worlds.getCurrentId();
                    Worlds.hopTo(Worlds.getRandom(world -> (isNonZero(world.isNormal() ? 1 : 0) && isNonZero(world.isMembers() ? 1 : 0) && isNotEqual(world.getId(), oldWorld) ? constants[1] : constants[0]) != 0));
                    return constants[1] != 0;
                }
                Shop.buyFifty(constants[4]);
                return constants[1] != 0;
            }

            if (isZero(Worlds.isHopperOpen() ? 1 : 0))
            {
                Worlds.openHopper();
                return constants[1] != 0;
            }

            shopkeeper.interact(decodedStrings[constants[0]]);
            return constants[1] != 0;
        }

        Map links = Walker.buildTransportLinks();
        GlobalCollisionMap map = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();
        Walker.walkAlong(new Pathfinder(map, links,
                List.of(Players.getLocal().getWorldLocation()), destination.toWorldArea(), RegionManager.avoidWilderness()).find(), links);
        return constants[1] != 0;
    }











    private static String decodeXorString(String encoded, String key)
    {
        encoded = new String(
                Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
        );
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int index = constants[0];
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        String obfuscatedCode = builder.toString();

        return obfuscatedCode;
    }

    private static void initConstants()
    {
        constants = new int[7];
        constants[0] = (9 + 27 - 6 + 100 ^ 9 + 134 - 118 + 149) & (0xcf ^ 0xbd ^ (0xdc ^ 0x82) ^ -(1));
        constants[1] = 1;
        constants[2] = -(~0x4544 & 0x55d5) & (~0x105 & 0x3ff7);
        constants[3] = 0xa4 ^ 0xa1;
        constants[4] = -(~0x2480 & 0x3c93) & (~0x2000 & 0x3fdb);
        constants[5] = ~0x12a0 & 0x1fbe;
        constants[6] = -(~0x160c & 0x565e) & (~0x3000 & 0x7bdd);
    }

    private static void initStrings()
    {
        decodedStrings = new String[constants[1]];
        decodedStrings[constants[0]] = decodeXorString("", "");
    }
}
