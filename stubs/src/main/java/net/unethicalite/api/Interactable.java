// Stand-in for the game client's API: something the player can act on through the actions it lists.
package net.unethicalite.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.unethicalite.client.Static;

public interface Interactable {
    String getName();

    String[] getActions();

    default boolean hasAction(String... names) {
        List<String> actions = Arrays.asList(getActions());
        return Arrays.stream(names).anyMatch(actions::contains);
    }

    default boolean hasAction(Predicate<String> filter) {
        return Arrays.stream(getActions()).anyMatch(filter);
    }

    /** Acts with the first listed action that matches; does nothing when none does. */
    default void interact(Predicate<String> filter) {
        Arrays.stream(getActions()).filter(filter).findFirst().ifPresent(action -> interact(action));
    }

    /** Acts with the first given action that this lists, else with the first given, and logs "name: action". */
    default void interact(String... actions) {
        String action = actions[0];
        for (String candidate : actions) {
            if (hasAction(candidate)) {
                action = candidate;
                break;
            }
        }
        Static.getClient().log.add(getName() + ": " + action);
    }
}
