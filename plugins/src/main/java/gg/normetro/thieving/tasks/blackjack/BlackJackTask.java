package gg.normetro.thieving.tasks.blackjack;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.SquireThieving;
import gg.normetro.thieving.SquireThievingConfig;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackHouse;
import gg.normetro.thieving.model.blackjack.BlackJackTarget;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.OverheadTextChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

@Singleton
@TaskDescriptor(name="Blackjacking", register=true, priority=1)
public class BlackJackTask
extends Task {
    private final HashMap<Integer, Boolean> knocked;
    private final SquireThievingConfig config;
    private int stunnedTick;
    private final SquireThieving plugin;
    private int pickpockets;
    public static final Predicate<String> FOOD_PREDICATE;
    private static int[] numbers;
    private static String[] strings;

    public boolean run() {
        if (BlackJackTask.isNotSame(this.config.method(), TrainingMethod.BLACK_JACK)) {
            return numbers[0] != 0;
        }
        if (BlackJackTask.isNotSame(Game.getState(), GameState.LOGGED_IN)) {
            return numbers[0] != 0;
        }
        BlackJackTarget blackJackTarget = this.config.blackJackTarget();
        NPC npc = blackJackTarget.getNearestNpcIn(blackJackTarget.getHouse());
        if (!(BlackJackTask.isNotNull(npc) && BlackJackTask.isZero(Movement.isWalking() ? 1 : 0))) {
            return numbers[0] != 0;
        }
        Item item = Inventory.getFirst(BlackJackTask::isFood);
        if (BlackJackTask.isNull(item)) {
            return this.escape();
        }
        int tick = Static.getClient().getTickCount();
        if (BlackJackTask.isAtMost(tick - this.stunnedTick, numbers[1])) {
            this.knocked.clear();
            return numbers[0] != 0;
        }
        boolean knockedOut = this.knocked.computeIfAbsent(npc.getIndex(), BlackJackTask::initialKnockState);
        if (!(BlackJackTask.isNonZero(knockedOut ? 1 : 0) && BlackJackTask.isPositive(this.pickpockets))) return this.knockout(npc, item);
        this.plugin.setSavedWorld(Worlds.getCurrentId());
        if (BlackJackTask.isNonZero(Inventory.isFull() ? 1 : 0)) {
            String[] names = new String[numbers[2]];
            names[numbers[0]] = strings[numbers[0]];
            if (BlackJackTask.isZero(Inventory.contains(names) ? 1 : 0)) {
                item.interact(strings[numbers[2]]);
            }
        }
        return this.pickpocket(npc);
    }

    private boolean knockout(NPC npc, Item item) {
        if (BlackJackTask.isLess(Skills.getBoostedLevel(Skill.HITPOINTS), numbers[3])) {
            item.interact(FOOD_PREDICATE);
        }
        npc.interact(strings[numbers[4]]);
        this.pickpockets = numbers[4];
        return numbers[2] != 0;
    }

    @Inject
    public BlackJackTask(SquireThieving squireThieving, SquireThievingConfig squireThievingConfig) {
        this.pickpockets = numbers[0];
        this.knocked = new HashMap<>();
        this.plugin = squireThieving;
        this.config = squireThievingConfig;
    }

    @Subscribe
    public void onGameMessage(ChatMessage chatMessage) {
        if (BlackJackTask.isNotSame(chatMessage.getType(), ChatMessageType.GAMEMESSAGE) && BlackJackTask.isNotSame(chatMessage.getType(), ChatMessageType.SPAM)) return;
        String message = chatMessage.getMessage();
        if (BlackJackTask.isNonZero(message.contains(strings[numbers[1]]) ? 1 : 0)) {
            this.pickpockets = numbers[0];
            this.stunnedTick = Static.getClient().getTickCount();
        }
        if (BlackJackTask.isZero(message.contains(strings[numbers[8]]) ? 1 : 0)) return;
        this.pickpockets = Math.max(numbers[0], this.pickpockets - numbers[2]);
    }

    private static void initNumbers() {
        numbers = new int[16];
        BlackJackTask.numbers[0] = 0;
        BlackJackTask.numbers[1] = 5;
        BlackJackTask.numbers[2] = 1;
        BlackJackTask.numbers[3] = 16;
        BlackJackTask.numbers[4] = 2;
        BlackJackTask.numbers[5] = 6261;
        BlackJackTask.numbers[6] = 3;
        BlackJackTask.numbers[7] = 4;
        BlackJackTask.numbers[8] = 6;
        BlackJackTask.numbers[9] = 808;
        BlackJackTask.numbers[10] = 7;
        BlackJackTask.numbers[11] = 8;
        BlackJackTask.numbers[12] = 9;
        BlackJackTask.numbers[13] = 10;
        BlackJackTask.numbers[14] = 11;
        BlackJackTask.numbers[15] = 12;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged animationChanged) {
        Actor actor = animationChanged.getActor();
        if (BlackJackTask.isNonZero(actor instanceof Player ? 1 : 0)) {
            return;
        }
        NPC npc = (NPC)actor;
        if (!BlackJackTask.isEqual(npc.getAnimation(), numbers[9])) return;
        this.knocked.put(npc.getIndex(), numbers[0] != 0);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    @Subscribe
    public void onOverheadText(OverheadTextChanged overheadTextChanged) {
        String text = overheadTextChanged.getOverheadText();
        if (BlackJackTask.isNull(text)) {
            return;
        }
        Actor actor = overheadTextChanged.getActor();
        if (BlackJackTask.isNonZero(actor instanceof Player ? 1 : 0)) {
            return;
        }
        NPC npc = (NPC)actor;
        if (BlackJackTask.isNonZero(text.contains(strings[numbers[10]]) ? 1 : 0)) {
            this.knocked.put(npc.getIndex(), numbers[2] != 0);
        }
        if (BlackJackTask.isZero(text.contains(strings[numbers[11]]) ? 1 : 0)) {
            if (!BlackJackTask.isNonZero(text.contains(strings[numbers[12]]) ? 1 : 0)) return;
        }
        this.knocked.put(npc.getIndex(), numbers[0] != 0);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean initialKnockState(Integer index) {
        return numbers[0] != 0;
    }

    static {
        BlackJackTask.initNumbers();
        BlackJackTask.initStrings();
        FOOD_PREDICATE = BlackJackTask::isFoodAction;
    }

    private boolean pickpocket(NPC npc) {
        npc.interact(strings[numbers[7]]);
        return numbers[2] != 0;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isFood(Item item) {
        return BlackJackTask.isNotNull(item.getActions()) && BlackJackTask.isNonZero(item.hasAction(FOOD_PREDICATE) ? 1 : 0);
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    private static String decodeXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] chars = data.toCharArray();
        int length = chars.length;
        int i = numbers[0];
        while (i < length) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decodeDes(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean isFoodAction(String string) {
        if (!BlackJackTask.isNotNull(string)) return numbers[0] != 0;
        if (BlackJackTask.isZero(string.equals(strings[numbers[13]]) ? 1 : 0)) {
            if (!BlackJackTask.isNonZero(string.equals(strings[numbers[14]]) ? 1 : 0)) return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    private static void initStrings() {
        strings = new String[numbers[15]];
        BlackJackTask.strings[BlackJackTask.numbers[0]] = BlackJackTask.decodeDes("", "");
        BlackJackTask.strings[BlackJackTask.numbers[2]] = BlackJackTask.decodeDes("", "");
        BlackJackTask.strings[BlackJackTask.numbers[4]] = BlackJackTask.decodeXor("", "");
        BlackJackTask.strings[BlackJackTask.numbers[6]] = BlackJackTask.decodeCipher("", "");
        BlackJackTask.strings[BlackJackTask.numbers[7]] = BlackJackTask.decodeXor("", "");
        BlackJackTask.strings[BlackJackTask.numbers[1]] = BlackJackTask.decodeCipher("", "");
        BlackJackTask.strings[BlackJackTask.numbers[8]] = BlackJackTask.decodeXor("", "");
        BlackJackTask.strings[BlackJackTask.numbers[10]] = BlackJackTask.decodeCipher("", "");
        BlackJackTask.strings[BlackJackTask.numbers[11]] = BlackJackTask.decodeDes("", "");
        BlackJackTask.strings[BlackJackTask.numbers[12]] = BlackJackTask.decodeXor("", "");
        BlackJackTask.strings[BlackJackTask.numbers[13]] = BlackJackTask.decodeCipher("", "");
        BlackJackTask.strings[BlackJackTask.numbers[14]] = BlackJackTask.decodeCipher("", "");
    }

    private static String decodeCipher(String data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private boolean escape() {
        if (BlackJackTask.isNotSame(this.config.blackJackTarget().getHouse(), BlackJackHouse.LADDER_HOUSE)) {
            Worlds.hopTo(Worlds.getRandom(BlackJackTask::isOtherMembersWorld));
            return numbers[2] != 0;
        }
        int[] ids = new int[numbers[2]];
        ids[numbers[0]] = numbers[5];
        TileObject tileObject = TileObjects.getNearest(ids);
        if (!BlackJackTask.isNull(tileObject)) {
            tileObject.interact(strings[numbers[6]]);
            return numbers[2] != 0;
        }
        World world = Worlds.getFirst(BlackJackTask::isHigherMembersWorld);
        Worlds.hopTo(BlackJackTask.isNull(world) ? Worlds.getFirst(BlackJackTask::isOtherMembersWorld) : world);
        return numbers[0] != 0;
    }

    private static boolean isHigherMembersWorld(World world) {
        return BlackJackTask.isGreater(world.getId(), Worlds.getCurrentId()) && BlackJackTask.isNonZero(world.isNormal() ? 1 : 0) && BlackJackTask.isNonZero(world.isMembers() ? 1 : 0);
    }

    private static boolean isOtherMembersWorld(World world) {
        return BlackJackTask.isNotEqual(world.getId(), Worlds.getCurrentId()) && BlackJackTask.isNonZero(world.isNormal() ? 1 : 0) && BlackJackTask.isNonZero(world.isMembers() ? 1 : 0);
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isAtMost(int n, int n2) {
        return n <= n2;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isNotSame(Object object, Object object2) {
        return object != object2;
    }
}
