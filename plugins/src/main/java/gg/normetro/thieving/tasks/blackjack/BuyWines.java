package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.World;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.items.Shop;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.Walker;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.client.Static;
import net.unethicalite.client.managers.RegionManager;

@TaskDescriptor(
        name = "Buying wines",
        priority = 6,
        blocking = true
)
public class BuyWines extends Task {

    private static final int FAISAL_THE_BARMAN = -(0x70 ^ 0x62) & (~0x18c & 0x2fff);
    private static final WorldPoint BARMAN_WORLDPOINT;
    private final SquireThievingConfig config;
    private final SquireThieving plugin;
    private boolean buying;

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
        BARMAN_WORLDPOINT = new WorldPoint(
                intConstants[5],
                intConstants[6],
                intConstants[0]
        );
    }

    @Inject
    public BuyWines(SquireThievingConfig config, SquireThieving plugin)
    {
        this.config = config;
        this.plugin = plugin;
    }

    public boolean run() {
        if (!(isEqual(Game.getState(), GameState.LOGGED_IN) && isEqual(config.method(), TrainingMethod.BLACK_JACK) && isNonZero(config.buyWines() ? intConstants[1] : intConstants[0]))) {
            return false;
        }
        if (isZero(Inventory.getCount(x -> x.hasAction(BlackJackTask.FOOD_PREDICATE)))) {
            buying = intConstants[1] != 0;
        } else if (isZero(Inventory.getFreeSlots())) {
            buying = intConstants[0] != 0;
        }
        if (isZero(buying ? intConstants[1] : intConstants[0])) {
            return false;
        }

        NPC barman = NPCs.getNearest(FAISAL_THE_BARMAN);
        Player player = Players.getLocal();

        if (isNull(barman) || isGreater(barman.distanceTo(player), intConstants[3])) {
            Map<WorldPoint, List<Transport>> transports = Walker.buildTransportLinks();

            GlobalCollisionMap collisionMap = (GlobalCollisionMap) Static.getGlobalCollisionMap();

            CollisionMap map = collisionMap.withLocalCollisions();
            List<WorldPoint> path = new Pathfinder(
                    map,
                    transports,
                    List.of(Players.getLocal().getWorldLocation()),
                    BARMAN_WORLDPOINT.toWorldArea(),
                    RegionManager.avoidWilderness()
            ).find();

            Walker.walkAlong(path, transports);

            return intConstants[1] != 0;
        }

        if (isNonZero(Shop.isOpen() ? intConstants[1] : intConstants[0])) {
            // Out of stock: hop to another members world
            if (isZero(Shop.getStock(intConstants[4]))) {
                int currentWorld = Worlds.getCurrentId();
                World world = Worlds.getRandom(w -> {
                    boolean approved = false;

                    if (isNonZero(w.isNormal() ? intConstants[1] : intConstants[0]) && isNonZero(w.isMembers() ? intConstants[1] : intConstants[0]) && isNotEqual(w.getId(), currentWorld)) {
                        approved = intConstants[1] != 0;
                    }

                    return approved;
                });

                Worlds.hopTo(world);

                return intConstants[1] != 0;
            }

            Shop.buyFifty(intConstants[4]);
            return intConstants[1] != 0;
        }

        barman.interact(stringConstants[intConstants[0]]);
        return intConstants[1] != 0;
    }
    private static String decryptBlowfish(String encoded, String key) {
        try {
            byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[7], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = (0xd ^ 0x3b) & ~(0x2d ^ 0x1b);
        intConstants[1] = " ".length();
        intConstants[2] = -(0x70 ^ 0x62) & (~0x18c & 0x2fff);
        intConstants[3] = 75 + 139 - 149 + 99 ^ 47 + 51 - 11 + 74;
        intConstants[4] = -(0x99 ^ 0xaa) & (~0x4800 & 0x4ffb);
        intConstants[5] = ~0x4260 & 0x4f7e;
        intConstants[6] = ~0x5052 & 0x5bde;
        intConstants[7] = "  ".length();
    }
    private static boolean isZero(int value) {
        return value == 0;
    }
    private static boolean isEqual(Object left, Object right) {
        return left == right;
    }
    private static boolean isNonZero(int value) {
        return value != 0;
    }
    private static boolean isGreater(int left, int right) {
        return left > right;
    }
    private static boolean isNull(Object in) {
        return in == null;
    }
    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }
    private static void initStringConstants() {
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decryptBlowfish("", "");
    }
}
