package gg.normetro.thieving.data;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;

/**
 * The eight rooms of the pyramid, which together fill the game's region 7749 (x 1920 to 1983, y 4416 to 4479):
 * rooms one to three along the top, four and five across the middle, six to eight along the bottom.
 */
@Getter
@RequiredArgsConstructor
public enum Room {
    /**
     * The sizes tile the region with no gap or overlap: 21+22+21 and 32+32 both make 64 columns,
     * and 18+26+20 makes 64 rows. So at most one room can match.
     */
    ROOM_ONE(new WorldArea(1920, 4462, 21, 18, 0)),
    ROOM_TWO(new WorldArea(1941, 4462, 22, 18, 0)),
    ROOM_THREE(new WorldArea(1963, 4462, 21, 18, 0)),
    ROOM_FOUR(new WorldArea(1920, 4436, 32, 26, 0)),
    ROOM_FIVE(new WorldArea(1952, 4436, 32, 26, 0)),
    ROOM_SIX(new WorldArea(1920, 4416, 21, 20, 0)),
    ROOM_SEVEN(new WorldArea(1941, 4416, 22, 20, 0)),
    ROOM_EIGHT(new WorldArea(1963, 4416, 21, 20, 0));

    private final WorldArea worldArea;

    /** The room that holds the local player, else null. */
    public static Room getCurrentRoom() {
        Player local = Players.getLocal();
        // Only plane 0 is covered. For example, (1950, 4450) falls in ROOM_FOUR, which spans x
        // 1920 to 1951 and y 4436 to 4461.
        for (Room room : values()) {
            if (room.worldArea.contains(local)) {
                return room;
            }
        }
        return null;
    }
}
