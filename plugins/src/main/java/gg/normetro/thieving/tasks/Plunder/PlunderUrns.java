package gg.normetro.thieving.tasks.Plunder;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.thieving.data.PlunderManager;
import gg.normetro.thieving.data.Room;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.unethicalite.api.entities.Players;

@TaskDescriptor(
	name = "Plundering Urns",
	priority = 5
)
public class PlunderUrns extends PlunderTask {

	private static final String SEARCH_ACTION = "Search";

	@Inject
	protected PlunderUrns(PlunderManager plunderManager, Client client) {
		super(plunderManager, client);
	}

	@Override
	public boolean execute() {
		Room currentRoom = Room.getCurrentRoom();
		if (currentRoom == null || !plunderManager.lootUrns(currentRoom)) {
			return false;
		}
		// PlunderManager keeps the urns that spawn in the current room; each is searched once.
		List<GameObject> urns = plunderManager.getObjectsToLoot();
		// Picks the urn closest to the local player. An empty list gives null and a false result.
		GameObject urn = urns.stream()
				.min(Comparator.comparingInt(object -> object.distanceTo(Players.getLocal())))
				.orElse(null);
		if (urn == null) {
			return false;
		}
		urn.interact(SEARCH_ACTION);
		// Removing it from the returned list means the next call picks among the urns left there.
		urns.remove(urn);
		return true;
	}
}
