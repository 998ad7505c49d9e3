package gg.normetro.thieving.model.pickpocket;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** The NPCs to pickpocket; elves and vyres go by several names, which PickpocketTask lists. */
@Getter
@RequiredArgsConstructor
public enum Pickpocketable {
    MASTER_FARMER("Master Farmer"),
    ELF("Elf"),
    VYRE("Vyre"),
    ARDY_KNIGHT("Knight of Ardougne");

    /**
     * Lombok turns this into getName(). Enum.name() still returns the constant, e.g. MASTER_FARMER
     * rather than "Master Farmer".
     */
    private final String name;
}
