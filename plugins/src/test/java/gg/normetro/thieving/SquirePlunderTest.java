package gg.normetro.thieving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.thieving.data.PlunderManager;
import gg.normetro.thieving.data.Room;
import gg.normetro.thieving.tasks.ConsumeTask;
import gg.normetro.thieving.tasks.Plunder.PassTrap;
import gg.normetro.thieving.tasks.Plunder.PlunderChest;
import gg.normetro.thieving.tasks.Plunder.PlunderSarcophagus;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.List;
import java.util.function.Consumer;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.plugins.PluginHost;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Test;

/**
 * Drives SquirePlunder through PluginHost over a fake Client. world.log records every walk, hop
 * and interaction in order, as "name: action".
 */
class SquirePlunderTest {
    // Room one of the pyramid, in region 7749
    private static final WorldPoint IN_ROOM_ONE = new WorldPoint(1925, 4465, 0);
    private static final WorldPoint IN_ROOM_TWO = new WorldPoint(1950, 4470, 0);
    /**
     * IN_GAME and TRAP are varbit ids. IN_GAME 1 means inside the game. TRAP 1 blocks the plunder
     * gate, and TRAP 2 does not.
     */
    private static final int IN_GAME = 2375;
    /**
     * The log line written when the tomb door's lock is picked.
     */
    private static final String DOOR = "Tomb Door: Pick-lock";
    private static final int TRAP = 2365;

    private final Client world = new Client();
    private final PluginHost host = new PluginHost(world);

    // The food and antipoison list the action that ConsumeTask's hidden names compute (null)
    private static Item lobster() {
        return new Item(379, "Lobster", 1, (String) null);
    }

    private static Item antipoison() {
        return new Item(2446, "Antipoison(4)", 1, (String) null);
    }

    private static WorldPoint inRoomOne(int dx, int dy) {
        return new WorldPoint(IN_ROOM_ONE.getX() + dx, IN_ROOM_ONE.getY() + dy, 0);
    }

    private void stock() {
        world.inventory.addAll(List.of(lobster(), lobster(), antipoison()));
    }

    private void inGame() {
        world.varbits.put(IN_GAME, 1);
        world.local.setWorldLocation(IN_ROOM_ONE);
    }

    @SuppressWarnings("unchecked")
    static <T> T read(Object owner, String name) throws ReflectiveOperationException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner instanceof Class ? null : owner);
    }

    private static PlunderManager manager(SquirePlunder plugin) throws ReflectiveOperationException {
        return read(plugin, "plunderManager");
    }

    @Test
    void startUpRegistersAndAConfigChangeRebuildsTheSetupAndShutDownUndoesIt() throws Exception {
        SquirePlunder plugin = host.start(SquirePlunder.class);
        for (int i = 0; i < 10; i++) {
            world.inventory.add(lobster());
        }
        world.inventory.addAll(List.of(antipoison(), antipoison()));
        assertTrue(plugin.getInventorySetup().matchesInventory());
        assertEquals(1, host.getOverlayManager().getOverlays().size());

        host.getConfigManager().setConfiguration("squireplunder", "foodAmount", 11);
        assertFalse(plugin.getInventorySetup().matchesInventory());

        host.stop();
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
        inGame();
        host.getEventBus().post(new GameObjectSpawned(new GameObject(1, "Urn", IN_ROOM_ONE)));
        assertTrue(manager(plugin).getObjectsToLoot().isEmpty());
        host.tick();
        assertTrue(world.log.isEmpty());
    }

    @Test
    void overlayShowsTitleRunTimeSceptresAndCurrentTask() throws Exception {
        host.start(SquirePlunder.class);
        host.tick();

        // The labels are hidden: the xor helpers give "", the cipher helpers null
        List<String> lines = host.overlayLines();
        assertEquals(5, lines.size());
        assertEquals("", lines.get(0));
        // The run time starts at zero, so only the last seconds digit may have moved since start.
        assertTrue(lines.get(2).matches("null 00:00:0\\d"), lines.get(2));
        assertEquals(List.of("null ", "null 0", "null Banking"), List.of(lines.get(1), lines.get(3), lines.get(4)));
    }

    @Test
    void roomLootTrackingKeepsObjectsOfTheCurrentRoomUntilLoading() throws Exception {
        PlunderManager manager = manager(host.start(SquirePlunder.class));
        GameObject urn = new GameObject(1, "Urn", inRoomOne(2, 0));
        host.getEventBus().post(new GameObjectSpawned(urn));
        assertTrue(manager.getObjectsToLoot().isEmpty(), "outside region 7749");

        world.local.setWorldLocation(IN_ROOM_ONE);
        host.getEventBus().post(new GameObjectSpawned(urn));
        host.getEventBus().post(new GameObjectSpawned(new GameObject(2, "Urn", IN_ROOM_TWO)));
        assertEquals(List.of(urn), manager.getObjectsToLoot());

        host.getEventBus().post(new GameStateChanged(GameState.LOADING));
        assertTrue(manager.getObjectsToLoot().isEmpty());
        // Turning plunderUrnsThree off affects only urns. The chest stays on and the sarcophagus
        // off for room three.
        host.getConfigManager().setConfiguration("squireplunder", "plunderUrnsThree", false);
        assertFalse(manager.lootUrns(Room.ROOM_THREE));
        assertTrue(manager.lootChest(Room.ROOM_THREE));
        assertFalse(manager.lootSarcophagus(Room.ROOM_THREE));
    }

    @Test
    void eatsAtLowHealthAndDrinksAntipoisonTwelveSecondsAfterThePoisonChanged() throws Exception {
        stock();
        inGame();
        SquirePlunder plugin = host.start(SquirePlunder.class);
        // Health 20 eats. The next test shows that 21 does not.
        world.health = 20;
        host.tick();
        assertEquals(List.of("Lobster: null"), world.log);
        assertEquals("Consuming", plugin.getManager().getCurrentTask());

        // Poisoned before any change of the poison was seen: drunk as soon as the eating's sleep ends
        world.health = 99;
        world.varps.put(102, 4);
        // Five ticks cover the sleep after eating. The antipoison is drunk once that sleep ends.
        for (int i = 0; i < 5; i++) {
            host.tick();
        }
        assertEquals(List.of("Lobster: null", "Antipoison(4): null"), world.log);

        // A poison change restarts the antipoison timer. Backdating it by 13 s puts it past the 12
        // s delay.
        host.getEventBus().post(new VarbitChanged(102));
        backdateAntipoisonTimer(plugin, 13);
        for (int i = 0; i < 5; i++) {
            host.tick();
        }
        assertEquals(List.of("Lobster: null", "Antipoison(4): null", "Antipoison(4): null"), world.log);
    }

    /**
     * Sets ConsumeTask's private antipoisonTimer to now minus the given seconds, so the delay can
     * be tested without waiting.
     */
    private static void backdateAntipoisonTimer(SquirePlunder plugin, int seconds) throws ReflectiveOperationException {
        List<Task> tasks = read(plugin.getManager(), "tasks");
        Task consume = tasks.stream().filter(ConsumeTask.class::isInstance).findFirst().orElseThrow();
        Field timer = ConsumeTask.class.getDeclaredField("antipoisonTimer");
        timer.setAccessible(true);
        timer.set(consume, Instant.now().minusSeconds(seconds));
    }

    @Test
    void eatThresholdAndAntipoisonDelay() throws Exception {
        stock();
        inGame();
        SquirePlunder plugin = host.start(SquirePlunder.class);
        world.health = 21;
        host.tick();
        assertTrue(world.log.isEmpty(), "above eatAt");

        world.health = 99;
        world.varps.put(102, 4);
        host.getEventBus().post(new VarbitChanged(102));
        host.tick();
        assertTrue(world.log.isEmpty(), "poison changed just now");

        // 11 s is still under the 12 s delay.
        backdateAntipoisonTimer(plugin, 11);
        host.tick();
        assertTrue(world.log.isEmpty(), "11 s after");

        // Past the delay, but with no antipoison (id 2446) held, nothing is drunk.
        world.inventory.removeIf(item -> item.getId() == 2446);
        backdateAntipoisonTimer(plugin, 13);
        host.tick();
        assertTrue(world.log.isEmpty(), "none held");
    }

    @Test
    void restockWalksToTheBankOpensItTakesTheSetupAndClosesIt() throws Exception {
        world.npcs.add(new NPC(3092, "Banker", new WorldPoint(2800, 5166, 0), "Bank"));
        world.bank.addAll(List.of(new Item(379, "Lobster", 50, (String) null), new Item(2446, "Antipoison(4)", 10)));
        SquirePlunder plugin = host.start(SquirePlunder.class);
        world.inventory.add(lobster());

        // Six ticks cover the walk, the banker click, the withdrawal and the closing.
        for (int i = 0; i < 6; i++) {
            host.tick();
        }

        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().getCenter(), "Banker: Bank"), world.log);
        // Twelve items: ten lobsters and two antipoisons, topped up from the one lobster already
        // held.
        assertEquals(12, world.inventory.size());
        assertTrue(plugin.getInventorySetup().matchesInventory());
        assertFalse(world.bankOpen);
        assertEquals("Banking", plugin.getManager().getCurrentTask());
    }

    @Test
    void inventorySetupMatchesEachEntryAndWithdrawsOnlyWhatIsLacking() throws Exception {
        // With foodAmount 3, the three lobsters held need nothing from the bank, so its stack
        // stays at 5. The missing second antipoison is taken, leaving the bank without one.
        host.getConfigManager().setConfiguration("squireplunder", "foodAmount", 3);
        InventorySetup setup = host.start(SquirePlunder.class).getInventorySetup();
        world.inventory.addAll(List.of(lobster(), lobster(), lobster(), antipoison()));
        assertFalse(setup.matchesInventory(), "one antipoison of two");

        Item bankFood = new Item(379, "Lobster", 5);
        world.bank.addAll(List.of(bankFood, new Item(2446, "Antipoison(4)", 1)));
        setup.withdraw();
        assertEquals(5, bankFood.getQuantity());
        assertTrue(world.bank.stream().noneMatch(item -> item.getId() == 2446));
        assertTrue(setup.matchesInventory());
    }

    @Test
    void startsTheGameAtTheMummy() throws Exception {
        stock();
        world.npcs.add(new NPC(1779, "Guardian mummy", new WorldPoint(3200, 3203, 0), "Talk-to"));
        world.runEnergy = 21;
        SquirePlunder plugin = host.start(SquirePlunder.class);
        // Step 2 is set to show that talking to the mummy resets the step to 0. Energy 21 is
        // enough for run to be turned on here.
        manager(plugin).setStep(2);

        host.tick();

        assertEquals(List.of("Guardian mummy: "), world.log);
        assertTrue(world.runEnabled);
        assertEquals(0, manager(plugin).getStep());
        assertEquals("Starting Minigame", plugin.getManager().getCurrentTask());
    }

    @Test
    void findsTheEntranceByTryingTheDoorOfTheCurrentStep() throws Exception {
        stock();
        SquirePlunder plugin = host.start(SquirePlunder.class);
        // Stocked and outside the game, the first tick walks to the pyramid's entrance point.
        host.tick();
        WorldPoint pyramid = new WorldPoint(3289, 2802, 0);
        assertEquals(List.of("walk " + pyramid), world.log);

        // The front door's name is hidden (null); the doors of the steps are found by id
        world.objects.add(new TileObject(1, null, new WorldPoint(3289, 2804, 0)));
        world.objects.add(new TileObject(20974, "Door 1", new WorldPoint(3285, 2802, 0), ""));
        world.objects.add(new TileObject(20977, "Door 2", new WorldPoint(3293, 2802, 0), ""));
        // The hidden message that moves to the next door is null: no chat message matches it
        host.getEventBus().post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "any message"));
        host.tick();
        // Step 1 moves the search from the first step's door to the second's.
        manager(plugin).setStep(1);
        host.tick();

        assertEquals(List.of("walk " + pyramid, "Door 1: ", "Door 2: "), world.log);
        assertEquals("Finding Mummy", plugin.getManager().getCurrentTask());
    }

    @Test
    void sceptreSearchThrowsOnAnyGroundItemAndTheLoopGoesOn() throws Exception {
        stock();
        SquirePlunder plugin = host.start(SquirePlunder.class);
        TileItem item = new TileItem("Pharaoh's sceptre", world.local.getWorldLocation(), "Take");
        world.groundItems.add(item);

        // LootSceptre's hidden item name is null: contains(null) throws
        host.getEventBus().post(new ItemSpawned(item));
        host.tick();

        // The throw leaves the sceptre count at 0, and the loop still reaches the lower tasks,
        // here the walk to the pyramid.
        assertEquals(0, manager(plugin).getSceptreAmount());
        assertEquals(List.of("walk " + new WorldPoint(3289, 2802, 0)), world.log);
        assertEquals("Finding Mummy", plugin.getManager().getCurrentTask());
    }

    @Test
    void passesTheTrapOfTheRoom() throws Exception {
        // Names and actions are read from the task's own decoded array, so the expected log
        // follows whatever that array holds.
        String[] names = read(PassTrap.class, "decodedStrings");
        inGame();
        world.varbits.put(TRAP, 1);
        world.objects.add(new TileObject(1, names[1], inRoomOne(0, 2), names[2]));
        SquirePlunder plugin = host.start(SquirePlunder.class);

        host.tick();

        // The object offers names[2], yet the log must show names[0]: the task interacts with that
        // entry.
        assertTrue(world.log.equals(List.of(names[1] + ": " + names[0])));
        assertEquals("Passing Trap", plugin.getManager().getCurrentTask());
    }

    @Test
    void opensTheSarcophagusWhenTheConfigMarksIt() throws Exception {
        String[] names = read(PlunderSarcophagus.class, "decodedStrings");
        inGame();
        world.objects.add(new TileObject(21255, "Sarcophagus", inRoomOne(0, 2), names[0]));
        host.getConfigManager().setConfiguration("squireplunder", "plunderSarcophagusOne", true);
        SquirePlunder plugin = host.start(SquirePlunder.class);

        host.tick();

        assertTrue(world.log.equals(List.of("Sarcophagus: " + names[1])));
        assertEquals("Plundering Sarcophagus", plugin.getManager().getCurrentTask());
    }

    @Test
    void searchesTheChestUnlessAMarkedSarcophagusIsThere() throws Exception {
        String[] names = read(PlunderChest.class, "decodedStrings");
        inGame();
        world.objects.add(new TileObject(2, names[0], inRoomOne(2, 0), names[1]));
        SquirePlunder plugin = host.start(SquirePlunder.class);

        host.tick();
        assertTrue(world.log.equals(List.of(names[0] + ": " + names[2])));
        assertEquals("Plundering Chest", plugin.getManager().getCurrentTask());

        host.getConfigManager().setConfiguration("squireplunder", "plunderSarcophagusOne", true);
        world.objects.add(new TileObject(21255, "Sarcophagus", inRoomOne(0, 2)));
        // A marked sarcophagus in the room holds the chest back, so this tick adds nothing to the
        // log.
        host.tick();
        assertEquals(1, world.log.size());
    }

    @Test
    void searchesEachKeptUrnOnce() throws Exception {
        inGame();
        SquirePlunder plugin = host.start(SquirePlunder.class);
        GameObject urn = new GameObject(3, "Urn", inRoomOne(1, 0), "Search");
        world.objects.add(urn);
        host.getEventBus().post(new GameObjectSpawned(urn));

        // Two ticks but a single search: a searched urn leaves the loot list.
        host.tick();
        host.tick();

        assertEquals(List.of("Urn: Search"), world.log);
        assertTrue(manager(plugin).getObjectsToLoot().isEmpty());
        assertEquals("Plundering Urns", plugin.getManager().getCurrentTask());
    }

    @Test
    void movesOnThroughTheDoorWhenNothingMarkedIsLeft() throws Exception {
        String[] names = read(PlunderChest.class, "decodedStrings");
        inGame();
        world.objects.add(new TileObject(4, "Tomb Door", inRoomOne(3, 0), "Pick-lock"));
        world.objects.add(new TileObject(5, names[0], inRoomOne(4, 0), names[1]));
        SquirePlunder plugin = host.start(SquirePlunder.class);
        host.tick();
        // While a marked chest remains, the door is not picked. Turning plunderChestOne off leaves
        // nothing marked, so the next tick picks the lock.
        assertFalse(world.log.contains(DOOR), "the marked chest is left");

        host.getConfigManager().setConfiguration("squireplunder", "plunderChestOne", false);
        host.tick();
        assertEquals(DOOR, world.log.get(world.log.size() - 1));
        assertEquals("Moving Floors", plugin.getManager().getCurrentTask());
    }

    /** Ticks once, stocked, in room one with a door to pick, and returns the world. */
    private static Client tickInRoomOne(Consumer<Client> setup) throws Exception {
        // A fresh Client and host on every call, so each gate case starts from the same state.
        Client world = new Client();
        world.varbits.put(IN_GAME, 1);
        world.local.setWorldLocation(IN_ROOM_ONE);
        world.inventory.addAll(List.of(lobster(), lobster(), antipoison()));
        world.objects.add(new TileObject(4, "Tomb Door", inRoomOne(3, 0), "Pick-lock"));
        setup.accept(world);
        PluginHost host = new PluginHost(world);
        host.start(SquirePlunder.class);
        host.tick();
        return world;
    }

    /**
     * True only if this single tick reached the door, that is, if the plunder gate let the room
     * tasks run.
     */
    private static boolean gatePasses(Consumer<Client> setup) throws Exception {
        return tickInRoomOne(setup).log.contains(DOOR);
    }

    private static boolean runAfterGate(int energy, boolean npcInteracts) throws Exception {
        return tickInRoomOne(world -> {
            world.runEnergy = energy;
            if (npcInteracts) {
                NPC npc = new NPC(1, "Mummy", inRoomOne(0, 1));
                npc.setInteracting(world.local);
                world.npcs.add(npc);
            }
        }).runEnabled;
    }

    @Test
    void plunderGateNeedsTheGameVarbitsAStillOrPosingPlayerAndRun() throws Exception {
        assertTrue(gatePasses(world -> { }));
        assertFalse(gatePasses(world -> world.varbits.put(IN_GAME, 0)));
        assertFalse(gatePasses(world -> world.varbits.put(TRAP, 1)));
        assertTrue(gatePasses(world -> world.varbits.put(TRAP, 2)));

        // Moving: only with pose 819, and only with run on
        assertFalse(gatePasses(world -> {
            world.local.setMoving(true);
            world.runEnabled = true;
        }));
        assertTrue(gatePasses(world -> {
            world.local.setMoving(true);
            world.local.setPoseAnimation(819);
            world.runEnabled = true;
        }));
        // Run is off, and 25 energy does not turn it on, so the moving case stays blocked.
        assertFalse(gatePasses(world -> {
            world.local.setMoving(true);
            world.local.setPoseAnimation(819);
            world.runEnergy = 25;
        }));
    }

    @Test
    void plunderGateTurnsRunOnAbove25OrAbove5WhileAnNpcInteracts() throws Exception {
        assertTrue(runAfterGate(26, false));
        assertFalse(runAfterGate(25, false));
        assertTrue(runAfterGate(6, true));
        assertFalse(runAfterGate(5, true));
    }

    @Test
    void taskLoopRunsByPriorityStopsAtABlockingTaskSleepsAndSkipsAThrowingTask() throws Exception {
        // LootSceptre (650) throws on the ground item, ConsumeTask (500) eats and sleeps 4 ticks,
        // BankTask (100, blocking) walks, so StartMinigame (50) does not talk to the mummy
        world.groundItems.add(new TileItem("Bones", world.local.getWorldLocation()));
        world.npcs.add(new NPC(1779, "Guardian mummy", new WorldPoint(3200, 3203, 0)));
        world.inventory.add(lobster());
        world.health = 10;
        SquirePlunder plugin = host.start(SquirePlunder.class);
        String walk = "walk " + BankLocation.SOPHANEM_BANK.getArea().getCenter();

        host.tick();
        assertEquals(List.of("Lobster: null", walk), world.log);
        assertEquals("Banking", plugin.getManager().getCurrentTask());

        for (int i = 0; i < 4; i++) {
            host.tick();
        }
        // Only the first tick's two entries. The fifth tick then repeats the eating and the walk.
        assertEquals(2, world.log.size(), "asleep for 4 ticks");
        host.tick();
        assertEquals(List.of("Lobster: null", walk, "Lobster: null", walk), world.log);
    }
}
