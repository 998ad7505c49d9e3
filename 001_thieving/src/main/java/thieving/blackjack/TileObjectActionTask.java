/*
 * Runnable that acts on one tile object. It interacts when the object offers the action held in
 * strings[0], and otherwise walks to the tile one step along y from it. The object and the
 * LureTask are both supplied at construction, and the string table is filled once at class load.
 */
package thieving.blackjack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileObject;
import net.unethicalite.api.movement.Movement;

class TileObjectActionTask implements Runnable {
  final TileObject target;
  final LureTask lure;

  @Override
  public void run() {
    // str("") reads strings[0], the action that is checked for, and str("^") reads strings[1], the
    // action that is used.
    if (target.hasAction((str(""))::equals)) {
      target.interact(str("^"));
    } else {
      // dy(lengthOf("^")) moves the destination by 1 on the y axis.
      Movement.walkTo(target.getWorldLocation().dy(lengthOf("^")));
    }
  }

  static {
    initInts();
    initStrings();
  }

  private static boolean isLess(int i, int i1) {
    return i < i1;
  }

  // Decodes the Base64 text, then XORs it with the repeating key.
  private static String xorDecode(String encoded, String key) {
    encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = lengthOf("");
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for (int i = lengthOf(""); isLess(i, length); i++) {
      char c = chars[i];
      sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
      keyIndex++;
    }
    return String.valueOf(sb);
  }

  TileObjectActionTask(LureTask lure, TileObject target) {
    this.lure = lure;
    this.target = target;
  }

  // Looks up a decoded string by the length of the given text.
  private static String str(String string) {
    return strings[lengthOf(string)];
  }

  private static void initStrings() {
    // Two slots, one for each str lookup in run.
    strings = new String[lengthOf("  ")];
    strings[lengthOf("")] = xorDecode("", "");
    strings[lengthOf("^")] = xorDecode("", "");
  }

  private static void initInts() {
    ints = new int[lengthOf("   ")];
    ints[lengthOf("")] = (lengthOf("=")&~lengthOf("]"))&(lengthOf("e")^lengthOf("G"));
    ints[lengthOf("^")] = lengthOf("^");
    ints[lengthOf("  ")] = lengthOf("  ");
  }

  private static String[] strings;

  private static int[] ints;

  private static int lengthOf(String string) {
    return string.length();
  }
}
