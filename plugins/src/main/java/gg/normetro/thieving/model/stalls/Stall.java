package gg.normetro.thieving.model.stalls;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.coords.WorldPoint;

/** The stalls to steal from: the tile to stand on, whether to wait until standing there, and the stall's name. */
@Getter
@RequiredArgsConstructor
public enum Stall {
    /**
     * Only the baker's stall sets ensureStanding. The names keep the game's capitalisation:
     * "stall" here, "Stall" below.
     */
    BAKERS_STALL(new WorldPoint(2669, 3310, 0), true, "Baker's stall"),
    FRUIT_STALL(new WorldPoint(1800, 3607, 0), false, "Fruit Stall");

    private final WorldPoint location;
    private final boolean ensureStanding;
    private final String name;
}
