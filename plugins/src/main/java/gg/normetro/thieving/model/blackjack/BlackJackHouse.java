package gg.normetro.thieving.model.blackjack;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

/**
 * The houses that a target is lured into: the area inside and the tile the target is brought to.
 * The ladder house has a ladder (object 6261) to escape by; from the other one, BlackJackTask hops.
 */
@Getter
@RequiredArgsConstructor
public enum BlackJackHouse {
    /**
     * Both areas are 5 by 5 and do not overlap (x 3340 to 3344 against 3347 to 3351). Each lure
     * tile lies inside its own area.
     */
    LADDER_HOUSE(new WorldArea(3340, 2947, 5, 5, 0), new WorldPoint(3341, 2949, 0)),
    CURTAIN_HOUSE(new WorldArea(3347, 2955, 5, 5, 0), new WorldPoint(3349, 2957, 0));

    private final WorldArea area;
    private final WorldPoint lureTo;
}
