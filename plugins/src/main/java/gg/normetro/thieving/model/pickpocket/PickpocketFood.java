package gg.normetro.thieving.model.pickpocket;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** The foods to take from the bank for pickpocketing, by item id. */
@Getter
@RequiredArgsConstructor
public enum PickpocketFood {
    LOBSTER(379),
    SWORDFISH(373),
    MONKFISH(7946),
    SHARK(385),
    JUG_OF_WINE(1993);

    /**
     * foodId is a game item id, not an index into this enum.
     */
    private final int foodId;
}
