package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackHouse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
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
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.movement.pathfinder.GlobalCollisionMap;
import net.unethicalite.api.movement.pathfinder.Pathfinder;
import net.unethicalite.api.movement.pathfinder.model.Transport;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.client.Static;

@TaskDescriptor(
        name = "Luring new target",
        priority = 3,
        blocking = true
)
@Slf4j
@RequiredArgsConstructor(onConstructor = @__({@Inject}))
public class LureTarget extends Task
{
    // Strings are stored encrypted and decrypted when the class loads.
    private static final String NPC_ACTION = decryptCipher("", "");
    private static final String PATH_FAILURE_MESSAGE = decryptXor("", "");
    private static final String PATH_OBJECT_NAME = decryptCipher("", "");
    private static final String PATH_OBJECT_CHECK_ACTION = decryptDes("", "");
    private static final String PATH_OBJECT_ACTION = decryptCipher("", "");
    private static final String CLOSE_OBJECT_NAME = decryptXor("", "");
    private static final String CLOSE_CHECK_ACTION = decryptDes("", "");
    private static final String CLOSE_ACTION = decryptXor("", "");
    private static final String OPEN_CHECK_ACTION = decryptDes("", "");
    private static final String OPEN_ACTION = decryptDes("", "");
    private static final String TRANSPORT_OBJECT_NAME = decryptCipher("", "");
    private static final String OPEN_OBJECT_NAME = decryptCipher("", "");
    private static final String TRANSPORT_CHECK_ACTION = decryptCipher("", "");
    private static final String TRANSPORT_ACTION = decryptXor("", "");

    private final SquireThievingConfig config;
    private final SquireThieving thieving;
    private final ExecutorService executorService;
    private Future<List<WorldPoint>> future;
    private List<WorldPoint> cachedPath = new ArrayList<>();

    @Override
    public boolean run()
    {
        if (config.method() != TrainingMethod.BLACK_JACK)
        {
            return false;
        }

        if (Game.getState() == GameState.HOPPING || Game.getState() == GameState.LOADING)
        {
            cachedPath = new ArrayList<>();
            future = null;

            return false;
        }

        if (thieving.getSavedWorld() != -1 && Worlds.getCurrentId() != thieving.getSavedWorld())
        {
            return false;
        }

        BlackJackHouse house = config.blackJackTarget().getHouse();
        NPC npc = config.blackJackTarget().getNearestNpcIn(house);
        if (npc != null)
        {
            if (house.getArea().contains(Players.getLocal()))
            {
                return closeCurtains();
            }

            return false;
        }

        if (house.getArea().contains(Players.getLocal()) && openCurtains())
        {
            return true;
        }

        npc = config.blackJackTarget().getNearestNpc(x -> Reachable.isInteractable(x) && house.getArea().distanceTo(x) <= 14);
        if (npc == null)
        {
            return false;
        }

        if (Dialog.canContinue())
        {
            Dialog.continueSpace();
            return true;
        }

        Player local = Players.getLocal();
        if (npc.getInteracting() != local && Reachable.isInteractable(npc))
        {
            if (!Movement.isRunEnabled())
            {
                Movement.toggleRun();
            }

            cachedPath = new ArrayList<>();
            npc.interact(NPC_ACTION);
            return true;
        }

        if (Movement.isRunEnabled())
        {
            Movement.toggleRun();
        }

        if (cachedPath.isEmpty() && future == null)
        {
            List<WorldPoint> start = Collections.singletonList(local.getWorldLocation());

            CollisionMap map = ((GlobalCollisionMap) Static.getGlobalCollisionMap()).withLocalCollisions();
            future = executorService.submit(new Pathfinder(
                    map,
                    curtains(),
                    start,
                    house.getArea().getCenter(),
                    true));

            return true;
        }

        if (future != null)
        {
            if (!future.isDone() && !future.isCancelled())
            {
                return true;
            }

            try
            {
                List<WorldPoint> path = future.get();
                if (path != null)
                {
                    cachedPath = path;
                    Static.getEventBus().post(new PathBuilt(cachedPath));
                }
            }
            catch (InterruptedException | ExecutionException exception)
            {
                log.debug(PATH_FAILURE_MESSAGE);
                future = null;
                return false;
            }

            future = null;
            return false;
        }

        if (npc.getWorldLocation().equals(house.getLureTo())
                && house.getArea().contains(local))
        {
            return closeCurtains();
        }

        int index = cachedPath.indexOf(local.getWorldLocation());
        if (index == -1)
        {
            cachedPath = new ArrayList<>();
            return true;
        }

        // Advance along the path while it keeps a straight line
        WorldPoint prev = cachedPath.get(index);
        int runningDx = 0;
        int runningDy = 0;
        for (int i = index; i < cachedPath.size(); i++)
        {
            WorldPoint point = cachedPath.get(i);

            TileObject curtain = TileObjects.getFirstAt(point, PATH_OBJECT_NAME);
            if (curtain != null && curtain.hasAction(action -> PATH_OBJECT_CHECK_ACTION.equals(action)))
            {
                curtain.interact(PATH_OBJECT_ACTION);
                return true;
            }

            runningDx += Math.abs(prev.getX() - point.getX());
            runningDy += Math.abs(prev.getY() - point.getY());
            if (runningDx == 0 || runningDy == 0)
            {
                prev = point;
                continue;
            }

            if (runningDx == runningDy)
            {
                prev = point;
                continue;
            }

            break;
        }

        if (npc.distanceTo(local) > 1)
        {
            if (npc.getWorldLocation().equals(new WorldPoint(3345, 2954, 0)))
            {
                if (!Movement.isRunEnabled())
                {
                    Movement.toggleRun();
                }

                Movement.walkTo(3348, 2958, 0);
            }

            return true;
        }

        if (!prev.isInScene(Static.getClient()))
        {
            cachedPath = new ArrayList<>();
            return false;
        }

        ScenePoint point = ScenePoint.fromWorld(prev);
        Movement.setDestination(point.getX(), point.getY());
        return true;
    }

    private boolean closeCurtains()
    {
        if (!Movement.isRunEnabled())
        {
            Movement.toggleRun();
        }

        TileObject curtains = TileObjects.getNearest(CLOSE_OBJECT_NAME);

        if (curtains != null && curtains.hasAction(action -> CLOSE_CHECK_ACTION.equals(action)))
        {
            curtains.interact(CLOSE_ACTION);
            return true;
        }

        return false;
    }

    private boolean openCurtains()
    {
        TileObject curtains = TileObjects.getNearest(x -> OPEN_OBJECT_NAME.equals(x.getName()) && x.distanceTo(Players.getLocal()) <= 4);
        if (curtains != null && curtains.hasAction(action -> OPEN_CHECK_ACTION.equals(action)))
        {
            curtains.interact(OPEN_ACTION);
            return true;
        }

        return false;
    }

    private Map<WorldPoint, List<Transport>> curtains()
    {
        Map<WorldPoint, List<Transport>> transports = new HashMap<>();
        List<TileObject> curtains = TileObjects.getAll(TRANSPORT_OBJECT_NAME);
        for (TileObject curtain : curtains)
        {
            Transport transport = curtainTransport(curtain);

            transports.put(curtain.getWorldLocation(), Collections.singletonList(transport));
        }

        return transports;
    }

    private Transport curtainTransport(TileObject curtain)
    {
        return new Transport(curtain.getWorldLocation(), curtain.getWorldLocation().dy(1), 1, 1, new Runnable()
        {
            @Override
            public void run()
            {
                if (curtain.hasAction(action -> TRANSPORT_CHECK_ACTION.equals(action)))
                {
                    curtain.interact(TRANSPORT_ACTION);
                    return;
                }

                Movement.walkTo(curtain.getWorldLocation().dy(1));
            }
        });
    }

    // DES with a key taken from the first 8 bytes of the key text's digest
    private static String decryptDes(String text, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    // Cipher keyed with the full digest of the key text
    private static String decryptCipher(String text, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the text, then XORs it with the repeated key
    private static String decryptXor(String text, String key)
    {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : text.toCharArray())
        {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(result);
    }
}
