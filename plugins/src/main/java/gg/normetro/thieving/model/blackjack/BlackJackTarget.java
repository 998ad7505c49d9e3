package gg.normetro.thieving.model.blackjack;

import java.util.function.Predicate;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

/** The NPCs to blackjack, each with the house it is lured into. */
@RequiredArgsConstructor
public enum BlackJackTarget {
    BANDIT("Bandit", BlackJackHouse.LADDER_HOUSE),
    MENAPHITE_THUG("Menaphite Thug", BlackJackHouse.CURTAIN_HOUSE);

    private final String npcName;
    @Getter
    private final BlackJackHouse house;

    /**
     * The name must match exactly, including case. An NPC with a null name never matches, since
     * equals(null) is false.
     */
    public boolean matches(NPC npc) {
        return npcName.equals(npc.getName());
    }

    public NPC getNearestNpc() {
        return getNearestNpc(npc -> true);
    }

    public NPC getNearestNpc(Predicate<NPC> filter) {
        return NPCs.getNearest(npc -> matches(npc) && filter.test(npc));
    }

    /**
     * The parameter hides the field, so this searches whichever house is passed, not necessarily
     * this target's own.
     */
    public NPC getNearestNpcIn(BlackJackHouse house) {
        return getNearestNpc(npc -> house.getArea().contains(npc));
    }
}
