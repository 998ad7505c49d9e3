package thieving.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.plugins.unethicalite.regions.PathBuilt;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.client.Static;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
    name = "Luring new target",
    priority = 3,
    blocking = true
)
public class LureTask extends Task {
    private final SquireThievingConfig config;
    private static String[] strings;
    private final ExecutorService executor;
    private static int[] constants;
    private static final Logger log;
    private final SquireThieving thieving;
    private List<WorldPoint> path = new ArrayList<>();
    private Future<List<WorldPoint>> pathFuture;

    static {
        initConstants();
        initStrings();
        log = LoggerFactory.getLogger(LureTask.class);
    }

    @Inject
    public LureTask(SquireThievingConfig config, SquireThieving thieving, ExecutorService executor) {
        this.config = config;
        this.thieving = thieving;
        this.executor = executor;
    }

    private Map<WorldPoint, List<Transport>> findTransports() {
        Map<WorldPoint, List<Transport>> transports = new HashMap<>();
        Iterator<TileObject> iterator = TileObjects.getAll(new String[]{strings[constants[15]]}).iterator();
        while (isNonZero(iterator.hasNext() ? constants[2] : constants[0])) {
            TileObject object = iterator.next();
            Transport transport = this.createTransport(object);
            transports.put(object.getWorldLocation(), Collections.singletonList(transport));
        }

        return transports;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static String decryptDes(String message, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                .digest(key.getBytes(StandardCharsets.UTF_8)), constants[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                .decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean interactNearbyObject() {
        TileObject obj = TileObjects.getNearest(gameObject -> {
            return isNonZero(
                strings[constants[16]].equals(gameObject.getName()) ? constants[2] : constants[0]) && isAtMost(
                gameObject.distanceTo(Players.getLocal()), constants[5]);
        });
        if (isNotNull(obj)) {
            String expectedAction = strings[constants[13]];
            if (isNonZero(obj.hasAction((action) -> {
                return expectedAction.equals(action);
            }) ? constants[2] : constants[0])) {
                obj.interact(strings[constants[14]]);
                return constants[2] != 0;
            }
        }

        return constants[0] != 0;
    }

    private static void initConstants() {
        constants = new int[19];
        constants[0] = (123 ^ 61) & ~(133 ^ 195);
        constants[1] = -" ".length();
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = "   ".length();
        constants[5] = 73 ^ 77;
        constants[6] = -(~0x4202 & 0x7247) & (~0x28 & 0x3d7d);
        constants[7] = -(~0x5346 & 0x7747) & (~0x5014 & 0x7f9e);
        constants[8] = ~0x20cb & 0x2ddf;
        constants[9] = ~0x4030 & 0x4bbe;
        constants[10] = 2 + 99 - 37 + 87 ^ 7 + 58 - -29 + 52;
        constants[11] = 128 ^ 134;
        constants[12] = 105 ^ 73 ^ (89 ^ 126);
        constants[13] = 168 ^ 197 ^ (73 ^ 44);
        constants[14] = 40 ^ 33;
        constants[15] = 140 ^ 134;
        constants[16] = 127 + 162 - 209 + 89 ^ 103 + 19 - 38 + 78;
        constants[17] = 60 ^ 50;
        constants[18] = 191 ^ 179;
    }

    public boolean run() {
        if (isNotSame(config.method(), ThievingMethod.BLACK_JACK)) {
            return constants[0] != 0;
        } else if (isNotSame(Game.getState(), GameState.HOPPING) && !isSame(Game.getState(),
            GameState.LOADING)) {
            if (isNotEqualInt(this.thieving.getCount(), constants[1]) && isNotEqualInt(
                Worlds.getCurrentId(), this.thieving.getCount())) {
                return constants[0] != 0;
            } else {
                BlackjackLocation loc = this.config.blackJackTarget().pickLocation();
                if (isNotNull(this.config.blackJackTarget().findTargetAt(loc))) {
                    if (isNonZero(loc.area().contains(Players.getLocal()) ? constants[2] : constants[0])) {
                        return this.interactNearestTarget();
                    }
                } else {
                    if (isNonZero(
                        loc.area().contains(Players.getLocal()) ? constants[2] : constants[0])
                        && isNonZero(this.interactNearbyObject() ? constants[2] : constants[0])) {
                        return constants[2] != 0;
                    }

                    NPC target = this.config.blackJackTarget().findNearest(npc -> {
                        return isNonZero(
                            Reachable.isInteractable(npc) ? constants[2] : constants[0]) && isAtMost(
                            loc.area().distanceTo(npc), constants[17]);
                    });
                    if (isNull(target)) {
                        return constants[0] != 0;
                    }

                    if (isNonZero(Dialog.canContinue() ? constants[2] : constants[0])) {
                        Dialog.continueSpace();
                        return constants[2] != 0;
                    }

                    Player local = Players.getLocal();
                    if (isNotSame(target.getInteracting(), local) && isNonZero(
                        Reachable.isInteractable(target) ? constants[2] : constants[0])) {
                        if (isZero(
                            Movement.isRunEnabled() ? constants[2] : constants[0])) {
                            Movement.toggleRun();
                        }

                        this.path = new ArrayList<>();
                        target.interact(strings[constants[0]]);
                        return constants[2] != 0;
                    }

                    if (isNonZero(Movement.isRunEnabled() ? constants[2] : constants[0])) {
                        Movement.toggleRun();
                    }

                    if (isNonZero(this.path.isEmpty() ? constants[2] : constants[0]) && isNull(
                        this.pathFuture)) {
                        List<WorldPoint> startTiles = Collections.singletonList(local.getWorldLocation());
                        // Neither the target nor the player is on the stand tile and the player is outside the area
                        boolean isLiquid = isZero(
                            target.getWorldLocation().equals(loc.standTile()) ? constants[2] : constants[0])
                            && isZero(local.getWorldLocation().equals(loc.standTile()) ? constants[2]
                            : constants[0])
                            && !isNonZero(loc.area().contains(local) ? constants[2] : constants[0]);
                        GlobalCollisionMap breachedMap = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();
                        this.pathFuture = this.executor.submit(new Pathfinder(breachedMap, this.findTransports(),
                            startTiles,
                            isNonZero(isLiquid ? constants[2] : constants[0]) ? loc.area().getCenter()
                                : loc.standTile(), constants[2] != 0));
                        return constants[2] != 0;
                    }

                    if (isNotNull(this.pathFuture)) {
                        if (isZero(this.pathFuture.isDone() ? constants[2] : constants[0])
                            && isZero(this.pathFuture.isCancelled() ? constants[2]
                            : constants[0])) {
                            return constants[2] != 0;
                        }

                        try {
                            List<WorldPoint> foundPath = this.pathFuture.get();
                            if (isNotNull(foundPath)) {
                                this.path = foundPath;
                                Static.getEventBus().post(new PathBuilt(this.path));
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            log.debug(strings[constants[2]]);
                            this.pathFuture = null;
                            return constants[0] != 0;
                        }

                        this.pathFuture = null;
                        return constants[0] != 0;
                    }

                    if (isNonZero(
                        target.getWorldLocation().equals(loc.npcSpawn()) ? constants[2] : constants[0])
                        && isNonZero(
                        loc.area().contains(local) ? constants[2] : constants[0])) {
                        return this.interactNearestTarget();
                    }

                    int nearestPathEntry = this.path.indexOf(local.getWorldLocation());
                    if (isEqualInt(nearestPathEntry, constants[1])) {
                        this.path = new ArrayList<>();
                        return constants[2] != 0;
                    }

                    WorldPoint previousPoint = this.path.get(nearestPathEntry);
                    int numDiagonals = constants[0];
                    int scalar = constants[0];

                    // Walk ahead along the path while it stays straight, opening blocking objects on the way
                    for (int i = nearestPathEntry; isLess(i, this.path.size()); ++i) {
                        WorldPoint nextPoint = this.path.get(i);
                        TileObject wall = TileObjects.getFirstAt(nextPoint, new String[]{strings[constants[3]]});
                        if (isNotNull(wall)) {
                            String expectedAction = strings[constants[4]];
                            if (isNonZero(wall.hasAction((action) -> {
                                return expectedAction.equals(action);
                            }) ? constants[2] : constants[0])) {
                                wall.interact(strings[constants[5]]);
                                return constants[2] != 0;
                            }
                        }

                        nextPoint = this.path.get(i);
                        numDiagonals += Math.abs(previousPoint.getX() - nextPoint.getX());
                        scalar += Math.abs(previousPoint.getY() - nextPoint.getY());
                        if (!isNonZero(numDiagonals) || isZero(scalar)) {
                            previousPoint = nextPoint;
                        } else {
                            if (isEqualInt(numDiagonals, scalar)) {
                                previousPoint = nextPoint;
                                continue;
                            }
                            break;
                        }
                    }

                    if (isGreater(target.distanceTo(local), constants[2])) {
                        if (isNonZero(
                            target.getWorldLocation().equals(new WorldPoint(constants[6], constants[7],
                                constants[0])) ? constants[2] : constants[0])) {
                            if (isZero(Movement.isRunEnabled() ? constants[2] : constants[0])) {
                                Movement.toggleRun();
                            }

                            Movement.walkTo(constants[8], constants[9], constants[0]);
                        }

                        return constants[2] != 0;
                    } else {
                        if (isNonZero(previousPoint.isInScene(Static.getClient()) ? constants[2]
                            : constants[0])) {
                            ScenePoint scenePoint = ScenePoint.fromWorld(previousPoint);
                            Movement.setDestination(scenePoint.getX(), scenePoint.getY());
                            return constants[2] != 0;
                        } else {
                            this.path = new ArrayList<>();
                            return constants[0] != 0;
                        }
                    }
                }
            }

            return constants[0] != 0;
        } else {
            this.path = new ArrayList<>();
            this.pathFuture = null;
            return constants[0] != 0;
        }
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static String decryptCipher(String message, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                .decode(message.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isAtMost(int a, int b) {
        return a <= b;
    }

    private static boolean isEqualInt(int a, int b) {
        return a == b;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private boolean interactNearestTarget() {
        if (isZero(Movement.isRunEnabled() ? constants[2] : constants[0])) {
            Movement.toggleRun();
        }

        TileObject pan = TileObjects.getNearest(new String[]{strings[constants[10]]});
        if (isNotNull(pan)) {
            String expectedAction = strings[constants[11]];
            if (isNonZero(pan.hasAction((action) -> {
                return expectedAction.equals(action);
            }) ? constants[2] : constants[0])) {
                pan.interact(strings[constants[12]]);
                return constants[2] != 0;
            }
        }

        return constants[0] != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static void initStrings() {
        strings = new String[constants[18]];
        strings[constants[0]] = decryptXor("", "");
        strings[constants[2]] = decryptCipher("", "");
        strings[constants[3]] = decryptCipher("", "");
        strings[constants[4]] = decryptXor("", "");
        strings[constants[5]] = decryptXor("", "");
        strings[constants[10]] = decryptDes("", "");
        strings[constants[11]] = decryptCipher("", "");
        strings[constants[12]] = decryptXor("", "");
        strings[constants[13]] = decryptXor("", "");
        strings[constants[14]] = decryptCipher("", "");
        strings[constants[15]] = decryptXor("", "");
        strings[constants[16]] = decryptCipher("", "");
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static String decryptXor(String message, String key) {
        message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keys = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = message.toCharArray();
        int length = chars.length;
        int i = constants[0];
        while (isLess(i, length)) {
            char c = chars[i];
            result.append((char) (c ^ keys[keyIndex % keys.length]));
            keyIndex++;
            i++;
        }

        return String.valueOf(result);
    }

    private static boolean isNotEqualInt(int a, int b) {
        return a != b;
    }

    private Transport createTransport(TileObject wall) {
        return new Transport(wall.getWorldLocation(), wall.getWorldLocation().dy(constants[2]),
            constants[2],
            constants[2], new TileObjectActionTask(this, wall));
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }
}
