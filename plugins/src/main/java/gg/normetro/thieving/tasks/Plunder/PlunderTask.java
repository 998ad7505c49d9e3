package gg.normetro.thieving.tasks.Plunder;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.thieving.data.PlunderManager;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

/**
 * Shared gate for plunder tasks. run() checks varbits, pose and run state, and calls execute()
 * only when all of them pass.
 */
public abstract class PlunderTask extends Task {

	protected final Client client;

	private static boolean isEqual(int value1, int value2) {
		return value1 == value2;
	}

	private static boolean notEquals(int value1, int value2) {
		return value1 != value2;
	}

	private static void initValues() {
		values = new int[7];
		// varbit id
		values[0] = 2375;
		values[1] = 0;
		// varbit id
		values[2] = 2365;
		values[3] = 1;
		// pose animation id
		values[4] = 819;
		// run energy thresholds
		values[5] = 25;
		values[6] = 5;
	}

	protected final PlunderManager plunderManager;

	private static boolean gt(int value1, int value2) {
		return value1 > value2;
	}

	private static boolean noZero(int value) {
		return value != 0;
	}

	private static boolean isSame(Object object1, Object object2) {
		return object1 == object2;
	}

	public abstract boolean execute();

	private static boolean nonNull(Object object) {
		return object != null;
	}

	private static int[] values;

	private static boolean atMost(int value1, int value2) {
		return value1 <= value2;
	}

	private static boolean isZero(int value) {
		return value == 0;
	}

	@Override
	public boolean run() {
		if (isZero(this.client.getVarbitValue(PlunderTask.values[0]))) {
			return PlunderTask.values[1] != 0;
		}
		// PassTrap acts only when this varbit is nonzero, and a value of 1 stops every plunder
		// task here.
		if (isEqual(this.client.getVarbitValue(PlunderTask.values[2]), PlunderTask.values[3])) {
			return PlunderTask.values[1] != 0;
		}
		// Proceeds only when walking is advised or the pose animation is 819.
		if (isZero(Movement.shouldWalk() ? 1 : 0)
				&& notEquals(Players.getLocal().getPoseAnimation(), PlunderTask.values[4])) {
			return PlunderTask.values[1] != 0;
		}
		NPC interacting = NPCs.getNearest(npc -> {
			// Reference comparison: it matches an NPC whose target is this exact local player
			// object.
			if (isSame(npc.getInteracting(), Players.getLocal())) {
				return PlunderTask.values[3] != 0;
			}
			return PlunderTask.values[1] != 0;
		});
		// Turn run on above the energy threshold, or above a lower one while an NPC interacts with the player
		if ((isZero(Movement.isRunEnabled() ? 1 : 0))
				&& (!atMost(Movement.getRunEnergy(), PlunderTask.values[5])
						|| (nonNull(interacting)
								&& gt(Movement.getRunEnergy(), PlunderTask.values[6])))) {
			// With run off, energy 30 toggles it. Energy 20 toggles it only while an NPC interacts
			// with the player. Energy 5 or less never does.
			Movement.toggleRun();
		}
		// If run is still off while moving, the task returns false and waits instead of acting.
		if (isZero(Movement.isRunEnabled() ? 1 : 0)
				&& noZero(Players.getLocal().isMoving() ? 1 : 0)) {
			return PlunderTask.values[1] != 0;
		}
		return this.execute();
	}

	static {
		PlunderTask.initValues();
	}

	protected PlunderTask(PlunderManager plunderManager, Client client) {
		this.plunderManager = plunderManager;
		this.client = client;
	}
}
