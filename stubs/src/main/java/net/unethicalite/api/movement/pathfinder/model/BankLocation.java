// Stand-in for the game client's API: the banks of the game world that the plug-ins walk to.
package net.unethicalite.api.movement.pathfinder.model;

import java.util.Arrays;
import java.util.Comparator;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;

@Getter
@RequiredArgsConstructor
public enum BankLocation {
    SOPHANEM_BANK(new WorldArea(2795, 5160, 10, 10, 0));

    private final WorldArea area;

    public static BankLocation getNearest() {
        return Arrays.stream(values())
                .min(Comparator.comparingInt(bank -> bank.area.getCenter().distanceTo(Players.getLocal())))
                .orElseThrow();
    }
}
