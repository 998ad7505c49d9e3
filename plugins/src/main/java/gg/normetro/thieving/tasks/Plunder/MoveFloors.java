package gg.normetro.thieving.tasks.Plunder;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.data.PlunderManager;
import gg.normetro.thieving.data.Room;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.TileObjects;

@TaskDescriptor(
	name = "Moving Floors"
)
public class MoveFloors extends PlunderTask {

	// The sarcophagus object that PlunderSarcophagus opens
	private static final int SARCOPHAGUS_ID = 21255;
	private static final String DOOR_NAME = "Tomb Door";
	private static final String DOOR_ACTION = "Pick-lock";

	@Inject
	protected MoveFloors(PlunderManager plunderManager, Client client) {
		super(plunderManager, client);
	}

	@Override
	public boolean execute() {
		Room currentRoom = Room.getCurrentRoom();
		if (currentRoom == null) {
			return false;
		}
		WorldArea area = currentRoom.getWorldArea();
		// Stay while the room holds something that the config marks for looting.
		if (plunderManager.lootUrns(currentRoom) && !plunderManager.getObjectsToLoot().isEmpty()) {
			return false;
		}
		// Reading PlunderChest.decodedStrings runs that class's static initializer, and slots 0
		// and 1 must remain the chest name and required action. Unlike PlunderChest, this search
		// is limited to the room.
		if (plunderManager.lootChest(currentRoom) && TileObjects.getNearest(object -> area.contains(object)
				&& PlunderChest.decodedStrings[0].equals(object.getName())
				&& object.hasAction(PlunderChest.decodedStrings[1])) != null) {
			return false;
		}
		// SARCOPHAGUS_ID equals PlunderChest's values[2], so both tasks look for the same object.
		if (plunderManager.lootSarcophagus(currentRoom)
				&& TileObjects.getNearest(object -> area.contains(object) && object.getId() == SARCOPHAGUS_ID) != null) {
			return false;
		}
		TileObject door = TileObjects.getNearest(object -> area.contains(object)
				&& DOOR_NAME.equals(object.getName()) && object.hasAction(DOOR_ACTION));
		// With no door in the room that offers the action, it returns false without acting.
		if (door == null) {
			return false;
		}
		door.interact(DOOR_ACTION);
		return true;
	}
}
