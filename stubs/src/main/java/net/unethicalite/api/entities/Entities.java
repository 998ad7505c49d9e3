// Stand-in for the game client's API: the nearest-first search that the entity queries share.
package net.unethicalite.api.entities;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.unethicalite.api.Locatable;

final class Entities {
    private Entities() {
    }

    static <T extends Locatable> T nearest(List<T> entities, Predicate<? super T> filter) {
        return nearest(entities, Players.getLocal(), filter);
    }

    static <T extends Locatable> T nearest(List<T> entities, Locatable from, Predicate<? super T> filter) {
        return entities.stream()
                .filter(filter)
                .min(Comparator.comparingInt(entity -> entity.distanceTo(from)))
                .orElse(null);
    }
}
