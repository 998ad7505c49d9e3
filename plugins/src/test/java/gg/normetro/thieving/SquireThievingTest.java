/*
 * Exercises the thieving plugin end to end against a fake client, with no game running. Each test
 * fills the client's NPCs, objects, players, worlds, inventory, bank and shop, sets config through
 * the host, starts the plugin and advances it tick by tick. It then checks the strings the client
 * logged for each action, the manager's current task, the overlay text or plugin state. Config
 * written after start takes effect on the next tick. Events posted on the host's bus between ticks
 * drive the Shadow Veil timer, fight, path and knock-out handlers.
 */
package gg.normetro.thieving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.thieving.model.TrainingMethod;
import gg.normetro.thieving.model.blackjack.BlackJackHouse;
import gg.normetro.thieving.model.blackjack.BlackJackTarget;
import gg.normetro.thieving.model.pickpocket.PickpocketFood;
import gg.normetro.thieving.model.pickpocket.Pickpocketable;
import gg.normetro.thieving.model.stalls.Stall;
import gg.normetro.thieving.tasks.blackjack.BlackJackTask;
import gg.normetro.thieving.tasks.blackjack.FindEmptyWorld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.Hitsplat;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.TileObject;
import net.runelite.api.VarPlayer;
import net.runelite.api.World;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.OverheadTextChanged;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginHost;
import net.runelite.client.plugins.unethicalite.regions.PathBuilt;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.junit.jupiter.api.Test;

class SquireThievingTest {
    /**
     * JUnit 5 makes a new instance for each test method, so every test gets its own client. Its
     * log records the plugin's actions as strings such as "walk <point>", "hop <world>" or
     * "<name>: <action>", and most assertions compare that list.
     */
    private final Client world = new Client();
    /**
     * The host wraps the client and supplies the config manager, event bus, overlay manager,
     * plugin start and stop, and the tick that runs the plugin once.
     */
    private final PluginHost host = new PluginHost(world);
    /**
     * Read before any test moves the player, so it is the location the plugin records when started
     * from the default position, and the origin that near() offsets from.
     */
    private final WorldPoint start = world.local.getWorldLocation();

    /**
     * Writes into the plugin's config group. Tests that call it after start, such as the
     * wander-range test, see the new value used on the following tick.
     */
    private void set(String key, Object value) {
        host.getConfigManager().setConfiguration("squirethieving", key, value);
    }

    /**
     * Starts the plugin, then runs the given number of ticks, and returns the instance so the test
     * can inspect its manager and state.
     */
    private SquireThieving startAndTick(int ticks) throws Exception {
        SquireThieving plugin = host.start(SquireThieving.class);
        ticks(ticks);
        return plugin;
    }

    /**
     * Each host tick runs one pass of the plugin's task loop, so the tick count decides how many
     * actions can reach the log.
     */
    private void ticks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.tick();
        }
    }

    // The food's action is what FOOD_PREDICATE's xor-hidden name computes: ""
    private static Item lobster() {
        return new Item(379, "Lobster", 1, "");
    }

    private void fill(Item item) {
        // Tops the inventory up to 28 entries with the same item, e.g. 28 on an empty inventory or
        // 27 beside one item. With more than 28 entries already present the count would be
        // negative, and nCopies throws.
        world.inventory.addAll(Collections.nCopies(28 - world.inventory.size(), item));
    }

    /**
     * Centres of the two blackjack houses, used as the player's, NPCs' and other players'
     * positions in the blackjack tests.
     */
    private static final WorldPoint LADDER_HOUSE = BlackJackHouse.LADDER_HOUSE.getArea().getCenter();
    private static final WorldPoint CURTAIN_HOUSE = BlackJackHouse.CURTAIN_HOUSE.getArea().getCenter();

    // Of these worlds, 301 (the current one) and 304 are normal members worlds
    private void blackjack() {
        set("method", TrainingMethod.BLACK_JACK);
        // The hop sequences asserted below (304, then back to 301) follow from these four entries
        // and their flags.
        world.worlds.addAll(List.of(new World(301, true, true), new World(302, false, true),
                new World(303, true, false), new World(304, true, true)));
    }

    /**
     * Offsets from the start tile, always on plane 0. For example, near(1, 0) is one tile higher
     * in x than the start.
     */
    private WorldPoint near(int dx, int dy) {
        return new WorldPoint(start.getX() + dx, start.getY() + dy, 0);
    }

    @Test
    void startsThroughTheHostShowsItsOverlayAndRunsATaskOnATick() throws Exception {
        // Before any tick the saved world reads -1 and the start location is the player's current
        // tile.
        SquireThieving plugin = host.start(SquireThieving.class);
        assertEquals(-1, plugin.getSavedWorld());
        assertEquals(world.local.getWorldLocation(), plugin.getStartLocation());

        host.tick();

        // Pickpocketing with no food: the food task walks to the nearest bank
        assertEquals("Withdrawing food for pickpocketing", plugin.getManager().getCurrentTask());
        // With no food, the first tick gives only a walk to the bank nearest the default player
        // position.
        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().toWorldPoint()), world.log);
        // The labels are hidden: the xor helper gives "", the cipher helpers null
        List<String> lines = host.overlayLines();
        assertEquals(List.of("", "null PICKPOCKETING", "null Withdrawing food for pickpocketing"), lines.subList(0, 3));
        // The fourth line is hh:mm:ss just under one hour, so the regex allows up to ten seconds
        // between start and this check.
        assertTrue(lines.get(3).matches("null 00:59:5\\d"), lines.get(3));

        host.stop();
        // Stopping through the host removes the plugin's overlay.
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
    }

    @Test
    void pickpocketsTheTargetFoundByItsHiddenName() throws Exception {
        // An elf's name is one of the hidden list, some of which compute ""
        world.npcs.add(new NPC(1, "", near(1, 0), "Pickpocket"));
        // One food item keeps the food task quiet, so the pickpocket task runs on the first tick.
        world.inventory.add(lobster());
        set("pickpocketTarget", Pickpocketable.ELF);

        SquireThieving plugin = startAndTick(1);

        assertEquals(List.of(": null"), world.log);
        assertEquals("Pickpocketing the target", plugin.getManager().getCurrentTask());
    }

    @Test
    void banksTheLootWhenFullWalkingToTheNearestBankFirst() throws Exception {
        fill(lobster());
        host.start(SquireThieving.class);

        // The first tick only walks; the bank is not yet open.
        host.tick();
        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().toWorldPoint()), world.log);

        // Opening the bank in the fake client lets the next tick deposit. All 28 lobsters land in
        // one bank stack, and the bank is closed afterward.
        world.bankOpen = true;
        host.tick();
        assertTrue(world.inventory.isEmpty());
        assertEquals(28, world.bank.get(0).getQuantity());
        assertFalse(world.bankOpen);

        // Full again by a booth with no banker: the booth, named as the hidden name computes (""), is
        // opened by its hidden actions (null)
        fill(lobster());
        world.objects.add(new TileObject(10355, "", world.local.getWorldLocation().dy(1), "Bank"));
        host.tick();
        // Only one entry is added after the earlier walk, so with a booth adjacent the plugin
        // interacts instead of walking.
        assertEquals(List.of("walk " + BankLocation.SOPHANEM_BANK.getArea().toWorldPoint(), ": null"), world.log);
    }

    @Test
    void withdrawsTheConfiguredFoodAndAmount() throws Exception {
        // The bank holds 50 sharks and is already open, so the first tick withdraws without
        // walking.
        world.bank.add(new Item(385, "Shark", 50, ""));
        world.bankOpen = true;
        set("pickpocketFood", PickpocketFood.SHARK);
        set("pickpocketAmount", 6);

        startAndTick(1);

        assertEquals(6, world.inventory.size());
        // 50 in the bank minus the 6 configured gives 44.
        assertEquals(44, world.bank.get(0).getQuantity());
        assertFalse(world.bankOpen);

        // Out of food, standing by a booth with no banker: the booth, named as the hidden name computes
        // (""), is opened by its hidden actions (null)
        world.inventory.clear();
        world.objects.add(new TileObject(10355, "", near(1, 0), "Bank"));
        host.tick();
        // The withdrawal from the open bank left nothing in the log, so the booth interaction is
        // the only entry.
        assertEquals(List.of(": null"), world.log);
    }

    @Test
    void depositsIntoTheSeedVaultWhenFull() throws Exception {
        // A full inventory of seeds with the vault option on routes loot to the vault instead of a
        // bank.
        fill(new Item(5318, "Potato seed", 1));
        world.objects.add(new TileObject(26206, "Seed vault", near(2, 0), ""));
        set("depositSeedVault", true);
        host.start(SquireThieving.class);

        host.tick();
        // The vault is used with an empty action string, and nothing else happens until its
        // deposit widget appears.
        assertEquals(List.of("Seed vault: "), world.log);

        Widget deposit = new Widget(0x2770019);
        // Once the widget is registered, five more ticks produce exactly one widget click, so the
        // deposit is not repeated every tick.
        world.widgets.put(0x2770019, deposit);
        ticks(5);
        assertEquals(List.of("Seed vault: ", "widget " + 0x2770019 + ": 0"), world.log);
    }

    @Test
    void wearsADodgyNecklaceWhenNoneIsWorn() throws Exception {
        world.inventory.addAll(List.of(lobster(), new Item(21143, "Dodgy necklace", 1, "Wear")));
        set("dodgyNecklace", true);

        SquireThieving plugin = startAndTick(1);

        // The logged action is null rather than the item's own "Wear", so the plugin passes its
        // own action string.
        assertEquals(List.of("Dodgy necklace: null"), world.log);
        assertEquals("Handling dodgy necklaces", plugin.getManager().getCurrentTask());
    }

    @Test
    void castsShadowVeilWhenItsTimerHasRunOutAndTicksAndChatMessagesRunTheTimer() throws Exception {
        // Necromancy spellbook plus the runes lets the cast succeed, and the cast sets the timer
        // to 30.
        world.spellBook = SpellBook.NECROMANCY;
        world.inventory.addAll(List.of(lobster(), new Item(557, "Earth rune", 10), new Item(554, "Fire rune", 10), new Item(564, "Cosmic rune", 10)));
        set("shadowVeil", true);

        SquireThieving plugin = startAndTick(1);
        assertEquals(List.of("SHADOW_VEIL: Cast"), world.log);
        assertEquals(30.0, plugin.getShadowVeilTimer());

        ticks(10);
        // Ten ticks take 30 down to 24, which is 0.6 per tick.
        assertEquals(24.0, plugin.getShadowVeilTimer(), 1e-9);
        assertEquals(List.of("SHADOW_VEIL: Cast"), world.log);

        // The first two hidden texts compute "", found in every game message: the timer is set and
        // then cleared with a cast; the third is null and throws after that
        host.getEventBus().post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "anything"));
        // Posting the message synchronously clears the timer to 0 and logs a second cast before
        // any tick.
        assertEquals(0.0, plugin.getShadowVeilTimer());
        assertEquals(List.of("SHADOW_VEIL: Cast", "SHADOW_VEIL: Cast"), world.log);

        host.tick();
        // The next tick restores the full 30.
        assertEquals(30.0, plugin.getShadowVeilTimer());
    }

    @Test
    void opensCoinPouchesAtTheChosenCount() throws Exception {
        // The pouch's name is hidden: null
        world.inventory.addAll(List.of(lobster(), new Item(22521, null, 28, "")));

        // The stack of 28 is over the opening count, so the pouch is the first thing used on the
        // first tick.
        startAndTick(1);

        assertEquals("null: ", world.log.get(0));
    }

    @Test
    void dropsEmptyJugs() throws Exception {
        world.inventory.addAll(List.of(lobster(), new Item(1935, "Jug", 1, "Drop")));

        startAndTick(1);

        // The drop is logged with a null action even though the jug offers "Drop".
        assertEquals("Jug: null", world.log.get(0));
    }

    @Test
    void walksToTheConfiguredStallAndStealsFromIt() throws Exception {
        WorldPoint stall = Stall.BAKERS_STALL.getLocation();
        world.objects.add(new TileObject(11730, "Baker's stall", stall.dy(1), ""));
        set("method", TrainingMethod.STALLS);

        // Two ticks: the first walks to the stall's location, the second steals from the stall
        // standing next to it.
        SquireThieving plugin = startAndTick(2);

        assertEquals(List.of("walk " + stall, "Baker's stall: "), world.log);
        assertEquals("Stealing from stall", plugin.getManager().getCurrentTask());
    }

    @Test
    void banksStallLootAtTheBankerOfTheNearestBank() throws Exception {
        fill(new Item(2309, "Bread", 1));
        WorldPoint bank = BankLocation.SOPHANEM_BANK.getArea().getCenter();
        // A banker placed beside the bank's centre is what the stall banking task interacts with
        // after walking there.
        world.npcs.add(new NPC(1, "", bank.dy(1), ""));
        set("method", TrainingMethod.STALLS);
        host.start(SquireThieving.class);

        // The first tick walks to the bank centre, the second interacts with the banker.
        ticks(2);
        // The banker's name and action are hidden: "" and null or ""
        assertEquals(List.of("walk " + bank, ": "), world.log);

        world.bankOpen = true;
        // With the bank open, the next tick deposits everything and closes it.
        host.tick();
        assertTrue(world.inventory.isEmpty());
        assertFalse(world.bankOpen);
    }

    @Test
    void picksTheLockOrWalksOutOfTheAreaBelow() throws Exception {
        world.runEnabled = true;
        world.inventory.add(new Item(2446, "Antipoison(4)", 1));
        // From this tile the chest task walks to a fixed point instead of picking, yet still
        // reports the lock-picking task.
        world.local.setWorldLocation(new WorldPoint(1310, 10085, 0));
        set("method", TrainingMethod.CHESTS);

        SquireThieving plugin = startAndTick(1);

        assertEquals(List.of("walk " + new WorldPoint(1300, 10087, 0)), world.log);
        assertEquals("Picking the lock", plugin.getManager().getCurrentTask());
    }

    @Test
    void antipoisonStopsThePluginWhenNoneIsHeld() throws Exception {
        world.runEnabled = true;
        // A poison varp of 1 marks the player poisoned, which makes the antipoison check run.
        world.varps.put(VarPlayer.POISON.getId(), 1);
        world.inventory.add(new Item(2446, "Antipoison(4)", 1, ""));
        set("method", TrainingMethod.CHESTS);

        // Held: the hidden name of the potion to drink is null, so the search throws and the loop goes on
        startAndTick(1);
        // No action was logged, but the overlay remains, so the plugin is still running.
        assertEquals(List.of(), world.log);
        assertFalse(host.getOverlayManager().getOverlays().isEmpty());

        world.inventory.clear();
        host.tick();
        // With no antipoison left, one tick stops the plugin and removes its overlay. Later ticks
        // log nothing.
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
        host.tick();
        assertEquals(List.of(), world.log);
    }

    @Test
    void cleansTheInventoryAnsweringItsDialogFirst() throws Exception {
        world.runEnabled = true;
        world.dialogOptions.add("Yes");
        // The nameless item with id 1 is not touched within the two ticks; only the dialog and the
        // pouch are logged.
        world.inventory.addAll(List.of(new Item(2446, "Antipoison(4)", 1), new Item(13392, "Pouch", 1), new Item(1, "", 1)));
        set("method", TrainingMethod.CHESTS);

        SquireThieving plugin = startAndTick(2);

        // The dialog is answered on the first tick and the pouch is handled on the second.
        assertEquals(List.of("Dialog: null", "Pouch: null"), world.log);
        assertEquals("Cleaning inventory", plugin.getManager().getCurrentTask());
    }

    @Test
    void goesBackInsideWithRunOn() throws Exception {
        world.inventory.add(new Item(2446, "Antipoison(4)", 1));
        // An object with null name and null actions is what the going-back-inside step interacts
        // with.
        world.objects.add(new TileObject(1, null, near(1, 0), (String) null));
        set("method", TrainingMethod.CHESTS);

        SquireThieving plugin = startAndTick(1);
        // The first tick only turns run on (it starts off, as the no-method test shows). The
        // interaction waits for the next tick.
        assertTrue(world.runEnabled);

        host.tick();
        assertEquals(List.of("null: null"), world.log);
        assertEquals("Going back inside", plugin.getManager().getCurrentTask());
    }

    @Test
    void cracksTheWallSafeInTheRoguesDen() throws Exception {
        world.objects.add(new TileObject(7236, "Wall safe", near(0, 1), "Crack"));
        set("method", TrainingMethod.ROGUES_DEN);

        SquireThieving plugin = startAndTick(1);

        // The safe is cracked with its own "Crack" action on the first tick.
        assertEquals(List.of("Wall safe: Crack"), world.log);
        assertEquals("Cracking the wall safe", plugin.getManager().getCurrentTask());
    }

    @Test
    void eachTaskDoesNothingUnderAnotherMethod() throws Exception {
        // A world where the pickpocketing, blackjack, stall and chest tasks would all act
        fill(lobster());
        world.players.add(new Player("Other", LADDER_HOUSE));
        world.worlds.add(new World(304, true, true));
        world.npcs.add(new NPC(1, "", near(1, 0), ""));
        world.objects.add(new TileObject(26206, "Seed vault", near(2, 0), ""));
        world.objects.add(new TileObject(1, null, near(1, 1), ""));
        world.local.setWorldLocation(Stall.BAKERS_STALL.getLocation());
        world.objects.add(new TileObject(11730, "Baker's stall", Stall.BAKERS_STALL.getLocation().dy(1), ""));
        set("depositSeedVault", true);
        set("method", TrainingMethod.ROGUES_DEN);

        // Under the rogues' den method, with no wall safe present, two ticks must leave the log
        // empty.
        SquireThieving plugin = startAndTick(2);

        assertEquals(List.of(), world.log);
        // Run stays off, although the chest task would have turned it on.
        assertFalse(world.runEnabled);
        assertEquals(null, plugin.getManager().getCurrentTask());
    }

    @Test
    void pickpocketingEatsUnderAFifthOfHealthOrPraysRedemptionAndWaitsWhileStunned() throws Exception {
        world.npcs.add(new NPC(1, "", near(1, 0), ""));
        world.inventory.add(lobster());
        set("pickpocketTarget", Pickpocketable.ELF);
        // At 19 health the first tick both eats and pickpockets.
        world.health = 19;
        host.start(SquireThieving.class);

        host.tick();
        assertEquals(List.of("Lobster: ", ": null"), world.log);

        // While this graphic is on the player the plugin treats it as stunned, and a tick adds
        // nothing to the log.
        world.local.setGraphic(245);
        host.tick();
        assertEquals(2, world.log.size(), "stunned");

        world.local.setGraphic(-1);
        world.health = 20;
        world.prayerPoints = 0;
        set("redemptionHeal", true);
        // At 20 health with Redemption healing on and no prayer points, the tick eats and
        // pickpockets again and switches Redemption on.
        host.tick();
        assertEquals(List.of("Lobster: ", ": null", "Lobster: ", ": null"), world.log);
        assertTrue(world.prayers.contains(Prayer.REDEMPTION));
    }

    @Test
    void walksBackToTheStartOnlyBeyondTheWanderRangeAndNeverForElvesOrVyres() throws Exception {
        world.inventory.add(lobster());
        set("wanderRange", 5);
        SquireThieving plugin = host.start(SquireThieving.class);

        // Exactly five tiles away equals the wander range, so no walk back happens.
        world.local.setWorldLocation(near(5, 0));
        host.tick();
        assertEquals(List.of(), world.log);

        world.local.setWorldLocation(near(6, 0));
        set("pickpocketTarget", Pickpocketable.VYRE);
        host.tick();
        assertEquals(List.of(), world.log);

        set("pickpocketTarget", Pickpocketable.MASTER_FARMER);
        // With a master farmer as target, the same six tiles trigger a walk back to the start.
        host.tick();
        assertEquals(List.of("walk " + start), world.log);
        assertEquals("Returning to start location", plugin.getManager().getCurrentTask());
    }

    @Test
    void coinPouchesOpenFromFifteenOrAtOnceWithTwoFreeSlots() throws Exception {
        Item pouch = new Item(22521, null, 14, "");
        world.inventory.addAll(List.of(lobster(), pouch));
        set("method", TrainingMethod.ROGUES_DEN);
        host.start(SquireThieving.class);

        // A stack of 14 is under fifteen and the inventory has free room, so three ticks do
        // nothing with the pouch.
        ticks(3);
        assertEquals(List.of(), world.log);

        fill(lobster());
        // fill adds 26 lobsters to reach 28, then two are removed, leaving 26 entries and two free
        // slots, which makes the 14-pouch open.
        world.inventory.subList(26, 28).clear();
        host.tick();
        assertEquals(List.of("null: "), world.log);
    }

    @Test
    void blackjackEscapesByTheLadderOrHopsFromTheCurtainHouseWhenOutOfFood() throws Exception {
        blackjack();
        world.local.setWorldLocation(LADDER_HOUSE);
        world.npcs.add(new NPC(1, "Bandit", LADDER_HOUSE.dy(1), "Knock-Out", "Pickpocket"));
        world.objects.add(new TileObject(6261, "Ladder", LADDER_HOUSE.dy(-1), "Climb-up"));

        // Standing in the ladder house with a bandit beside it, the first tick escapes by the
        // ladder.
        SquireThieving plugin = startAndTick(1);
        assertEquals(List.of("Ladder: null"), world.log);
        assertEquals("Blackjacking", plugin.getManager().getCurrentTask());

        // No ladder: a hop to the next members world, from the highest back to the first; from the
        // curtain house, to any other
        world.objects.clear();
        host.tick();
        // With the ladder gone, the plugin hops from 301 to 304. From 304 no higher members world
        // is listed, so it wraps back to 301.
        host.tick();
        set("blackJackTarget", BlackJackTarget.MENAPHITE_THUG);
        world.local.setWorldLocation(CURTAIN_HOUSE);
        world.npcs.add(new NPC(2, "Menaphite Thug", CURTAIN_HOUSE.dy(1), "Knock-Out", "Pickpocket"));
        // From the curtain house with a thug present, out of food, the plugin hops again, this
        // time to 304.
        host.tick();
        assertEquals(List.of("Ladder: null", "hop 304", "hop 301", "hop 304"), world.log);
    }

    @Test
    void luresTheTargetAlongAPathComputedOnTheHostsExecutor() throws Exception {
        blackjack();
        // Nine tiles below the ladder house, outside it, where the lure starts.
        WorldPoint outside = new WorldPoint(LADDER_HOUSE.getX(), LADDER_HOUSE.getY() - 9, 0);
        world.local.setWorldLocation(outside);
        NPC bandit = new NPC(1, "Bandit", outside.dy(-1), "Lure");
        world.npcs.add(bandit);
        List<List<WorldPoint>> paths = new ArrayList<>();
        // The subscriber is registered before start so the first path built on the host's executor
        // is not missed.
        host.getEventBus().register(new Object() {
            @Subscribe
            void onPathBuilt(PathBuilt event) {
                paths.add(event.getPath());
            }
        });

        SquireThieving plugin = startAndTick(1);
        assertEquals(List.of("Bandit: null"), world.log);
        // Luring starts with run switched on.
        assertTrue(world.runEnabled);

        // The target follows: walking, not running, along the path to the house
        bandit.setInteracting(world.local);
        // Waits at most about one second (100 ticks with a 10 ms sleep) for the path event from
        // the other thread. If it never comes, paths.get(0) below throws instead of hanging.
        for (int i = 0; i < 100 && paths.isEmpty(); i++) {
            host.tick();
            Thread.sleep(10);
        }
        // Once the target follows and the path is built, run is off so the target can keep up, and
        // the path ends at the ladder house.
        assertFalse(world.runEnabled);
        assertEquals(LADDER_HOUSE, paths.get(0).get(paths.get(0).size() - 1));

        host.tick();
        assertEquals(List.of("Bandit: null", "walk " + LADDER_HOUSE), world.log);
        assertEquals("Luring new target", plugin.getManager().getCurrentTask());
    }

    @Test
    void hopsToTheNextMembersWorldWhenAnotherPlayerIsInTheHouse() throws Exception {
        blackjack();
        // An NPC whose name holds FindEmptyWorld's decoded word does not crowd the house
        String ignored = SquirePlunderTest.<String[]>read(FindEmptyWorld.class, "strings")[0];
        world.npcs.add(new NPC(1, ignored, LADDER_HOUSE));
        SquireThieving plugin = startAndTick(1);
        // The NPC alone does not count as crowding, so the first tick does not hop.
        assertEquals(List.of(), world.log);

        world.players.add(new Player("Other", LADDER_HOUSE));
        host.tick();
        // A player in the house makes the next tick hop to 304, and the fake client's current
        // world follows.
        assertEquals(List.of("hop 304"), world.log);
        assertEquals(304, world.currentWorld);
        assertEquals("Hopping for an empty world", plugin.getManager().getCurrentTask());
    }

    @Test
    void stopsAFightAfterAHitOrAGameMessageByContinuingItsDialogs() throws Exception {
        blackjack();
        world.dialogContinue = true;
        SquireThieving plugin = host.start(SquireThieving.class);

        // A hit on the player starts the fight, and the next tick continues the dialog.
        host.getEventBus().post(new HitsplatApplied(world.local, new Hitsplat(1)));
        host.tick();
        assertEquals(List.of("Dialog: continue"), world.log);
        assertEquals("Cancelling attacking bandit/thug", plugin.getManager().getCurrentTask());

        // The fight's hidden messages compute "": any game message starts it
        world.log.clear();
        // The tick after the first fight is handled comes before the message; the message then
        // starts a new fight, and the next tick continues again.
        host.tick();
        host.getEventBus().post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "anything"));
        world.dialogContinue = true;
        host.tick();
        assertEquals("Dialog: continue", world.log.get(world.log.size() - 1));
    }

    @Test
    void buysWinesFromTheBarmanAndHopsWhenOutOfStock() throws Exception {
        blackjack();
        set("buyWines", true);
        WorldPoint bar = new WorldPoint(3358, 2956, 0);
        world.npcs.add(new NPC(11874, "Barman", bar.dy(1), "Trade"));
        // The first tick walks to the bar, the second trades with the barman beside it.
        SquireThieving plugin = startAndTick(2);
        assertEquals(List.of("walk " + bar, "Barman: null"), world.log);

        world.shopOpen = true;
        world.shop.add(new Item(1993, "Jug of wine", 100));
        host.tick();
        // The inventory starts empty, so the purchase fills all 28 slots and leaves 72 of the 100
        // in the shop.
        assertEquals(28, Inventory.getCount(1993));
        assertEquals(72, world.shop.get(0).getQuantity());

        world.shop.clear();
        host.tick();
        // An empty shop makes the next tick hop, logged after the walk and the trade.
        assertEquals("hop 304", world.log.get(2));
        assertEquals("Buying wines", plugin.getManager().getCurrentTask());
    }

    @Test
    void unnotesFoodOnTheBanker() throws Exception {
        blackjack();
        set("unNoteFood", true);
        // A stack that fits in the free slots is unnoted too
        Item noted = new Item(380, "Lobster", 5, "");
        // Five noted lobsters, which fit in the inventory's free slots.
        noted.setNoted(true);
        world.inventory.add(noted);
        WorldPoint bank = new WorldPoint(3360, 2989, 0);

        SquireThieving plugin = startAndTick(1);
        // With no banker in sight, the first tick walks to the fixed bank tile.
        assertEquals(List.of("walk " + bank), world.log);

        // Still walking with no banker in sight: the task waits, and the jug drop below it waits too
        world.local.setMoving(true);
        world.inventory.add(new Item(1935, "Jug", 1, "Drop"));
        host.tick();
        // While the player is moving and no banker is visible, the tick adds nothing, not even the
        // jug drop.
        assertEquals(List.of("walk " + bank), world.log);

        world.npcs.add(new NPC(1615, "Banker", bank.dy(1), "Bank"));
        host.tick();
        world.dialogOptions.add("Exchange");
        // The first tick with a banker uses the noted food on him; the next answers the "Exchange"
        // option.
        host.tick();
        assertEquals(List.of("walk " + bank, "Lobster: Use -> Banker", "Dialog: null"), world.log);
        assertEquals("Unnoting for extra food", plugin.getManager().getCurrentTask());
    }

    @Test
    void overlayShowsTheBlackjackTargetAndSavedWorld() throws Exception {
        blackjack();
        set("blackJackTarget", BlackJackTarget.MENAPHITE_THUG);
        startAndTick(1);

        List<String> lines = host.overlayLines();

        // Blackjack adds target and saved-world lines; the saved world is still -1 because nothing
        // was saved.
        assertEquals(List.of("", "null BLACK_JACK", "null null", " MENAPHITE_THUG", " -1"), lines.subList(0, 5));
        assertTrue(lines.get(5).startsWith("null 00:59:"), lines.get(5));
    }

    @Test
    void backToTheHouseWaitsForFoodThatTheHiddenFoodNamesNeverMatch() throws Exception {
        // BlackJackTask's food action names are hidden behind a cipher: null, which no action equals
        blackjack();
        world.inventory.addAll(List.of(lobster(), new Item(1993, "Jug of wine", 1, "Drink")));
        // Twenty tiles below the ladder house, far enough to need food before going back.
        world.local.setWorldLocation(new WorldPoint(LADDER_HOUSE.getX(), LADDER_HOUSE.getY() - 20, 0));

        SquireThieving plugin = startAndTick(1);

        assertEquals(List.of(), world.log);
        // No task ran, so the manager reports null.
        assertNull(plugin.getManager().getCurrentTask());
    }

    @Test
    void knockOutStateFollowsTheTargetsAnimationAndOverheadText() throws Exception {
        blackjack();
        SquireThieving plugin = host.start(SquireThieving.class);
        // Uses reflection to reach the manager's task list and BlackJackTask's knocked map, which
        // is keyed by NPC index.
        List<Task> tasks = SquirePlunderTest.read(plugin.getManager(), "tasks");
        Map<Integer, Boolean> knocked = SquirePlunderTest.read(tasks.stream().filter(BlackJackTask.class::isInstance).findFirst().get(), "knocked");
        NPC bandit = new NPC(1, "Bandit", LADDER_HOUSE);

        bandit.setAnimation(1);
        world.local.setAnimation(808);
        host.getEventBus().post(new AnimationChanged(bandit));
        host.getEventBus().post(new AnimationChanged(world.local));
        // Animation 1 on the target and 808 on the player leave the map empty.
        assertTrue(knocked.isEmpty());

        // 808 on the target: it is awake
        bandit.setAnimation(808);
        host.getEventBus().post(new AnimationChanged(bandit));
        // 808 on the target records it as awake (false) under its index.
        assertEquals(Map.of(bandit.getIndex(), false), knocked);

        // The overhead texts are hidden: null, so any text throws before the state changes
        host.getEventBus().post(new OverheadTextChanged(bandit, "text"));
        assertEquals(Map.of(bandit.getIndex(), false), knocked);
    }

    @Test
    void savedWorldHoldsTheLureIsHoppedBackToAndIsClearedWhenCrowded() throws Exception {
        // The bandit stands eight tiles below the ladder house, where it can be lured.
        blackjack();
        world.npcs.add(new NPC(1, "Bandit", new WorldPoint(LADDER_HOUSE.getX(), LADDER_HOUSE.getY() - 8, 0), "Lure"));
        SquireThieving plugin = host.start(SquireThieving.class);
        // Saving 304 before the first tick, while the client is on 301, makes the plugin head back
        // there.
        plugin.setSavedWorld(304);

        // Away from the saved world the lure waits while FindEmptyWorld hops back to it
        host.tick();
        assertEquals(List.of("hop 304"), world.log);
        host.tick();
        assertEquals(List.of("hop 304", "Bandit: null"), world.log);

        // Crowded on the saved world: it is dropped first, then the hop skips the free and the
        // unusual world and, with none above 304, takes the first members world
        world.players.add(new Player("Other", LADDER_HOUSE));
        // With another player in the house, this tick clears the saved world to -1 and logs
        // nothing.
        host.tick();
        assertEquals(-1, plugin.getSavedWorld());
        assertEquals(2, world.log.size());
        host.tick();
        // The next tick hops from 304 to 301.
        assertEquals(List.of("hop 304", "Bandit: null", "hop 301"), world.log);
    }

    @Test
    void aFightStartsOnAnyHitButFourOrFiveOnThePlayerAndEndsAfterThreeContinues() throws Exception {
        blackjack();
        host.start(SquireThieving.class);
        NPC bandit = new NPC(1, "Bandit", LADDER_HOUSE);
        world.dialogContinue = true;

        // Values 4 and 5 on the player and any hit on the bandit or another player must not start
        // a fight.
        host.getEventBus().post(new HitsplatApplied(world.local, new Hitsplat(4)));
        host.getEventBus().post(new HitsplatApplied(world.local, new Hitsplat(5)));
        host.getEventBus().post(new HitsplatApplied(bandit, new Hitsplat(1)));
        host.getEventBus().post(new HitsplatApplied(new Player("Other", LADDER_HOUSE), new Hitsplat(1)));
        host.tick();
        // One tick with a continue available logs nothing, so none of those four hits started a
        // fight.
        assertEquals(List.of(), world.log);

        host.getEventBus().post(new HitsplatApplied(world.local, new Hitsplat(0)));
        // Five ticks, each with a continue available, log exactly three continues, so the fight
        // ends after the third.
        for (int i = 0; i < 5; i++) {
            world.dialogContinue = true;
            host.tick();
        }
        assertEquals(Collections.nCopies(3, "Dialog: continue"), world.log);
    }
}
