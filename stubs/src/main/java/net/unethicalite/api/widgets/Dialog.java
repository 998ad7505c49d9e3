// Stand-in for the game client's API: the open dialog, with its options or a continue prompt; choices are logged as "Dialog: choice".
package net.unethicalite.api.widgets;

import java.util.function.Predicate;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public class Dialog {
    public static boolean isOpen() {
        return canContinue() || isViewingOptions();
    }

    public static boolean isViewingOptions() {
        return !Static.getClient().dialogOptions.isEmpty();
    }

    public static boolean hasOption(Predicate<String> filter) {
        return Static.getClient().dialogOptions.stream().anyMatch(filter);
    }

    public static void chooseOption(String option) {
        Client client = Static.getClient();
        client.log.add("Dialog: " + option);
        client.dialogOptions.clear();
    }

    public static boolean canContinue() {
        return Static.getClient().dialogContinue;
    }

    public static void continueSpace() {
        Client client = Static.getClient();
        client.log.add("Dialog: continue");
        client.dialogContinue = false;
    }
}
