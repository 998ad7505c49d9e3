package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackHouse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;

@TaskDescriptor(name = "Hopping for an empty world", blocking = true, priority = 4)
public class FindEmptyWorld extends Task {

    private final SquireThievingConfig config;

    private final SquireThieving plugin;

    private final Predicate<NPC> ignorable = (npc) -> npc.getName().contains(strings[0]);

    @Inject
    public FindEmptyWorld(SquireThievingConfig config, SquireThieving plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    public boolean run() {

        if (config.method() != TrainingMethod.BLACK_JACK) {
            return false;
        }

        BlackJackHouse house = config.blackJackTarget().getHouse();
        List<NPC> npcs = NPCs.getAll((npc) -> ignorable.negate().test(npc) && house.getArea().contains(npc));
        if (npcs.size() <= 1 && !npcs.stream().anyMatch(npc -> !config.blackJackTarget().matches(npc))
                && (plugin.getSavedWorld() == -1 || Worlds.getCurrentId() == plugin.getSavedWorld())) {

            if (Game.getState() != GameState.LOGGED_IN) {
                return Game.getState() == GameState.HOPPING;
            }

            Player localPlayer = Players.getLocal();
            Player nearest = Players.getNearest((player) -> house.getArea().contains(player) && player != localPlayer);

            if (nearest == null) {
                return false;
            } else return hopNextWorld();
        }

        return hopNextWorld();

    }

    private boolean hopNextWorld() {

        int lastSavedWorld = plugin.getSavedWorld();
        if (Worlds.getCurrentId() == lastSavedWorld) {
            plugin.setSavedWorld(-1);
            return true;
        }

        var world = lastSavedWorld != -1 ? Worlds.getFirst(lastSavedWorld) :
                Worlds.getFirst((w) -> w.isNormal()
                        && w.isMembers()
                        && w.getId() > Worlds.getCurrentId());
        if (world == null) {
            world = Worlds.getFirst((w) -> w.isNormal() && w.isMembers());
            if (world == null) {
                return false;
            }
        }

        Worlds.hopTo(world);
        return true;

    }

    // Encrypted string constants, decoded once at class load
    private static String[] strings;

    static {
        initStrings();
    }

    private static void initStrings() {
        strings = new String[1];
        strings[0] = decryptDes("NhsYMo9gxzc=", "WAQja");
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(
                MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)),
                8
            );
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
