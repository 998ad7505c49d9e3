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
    if (target.hasAction((str(""))::equals)) {
      target.interact(str("^"));
    } else {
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
  private static String xorDecode(String string, String string1) {
    string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] strArr = string1.toCharArray();
    int strArrLen = lengthOf("");
    char[] keyChar = string.toCharArray();
    int keyLen = keyChar.length;
    for (int i = lengthOf(""); isLess(i, keyLen); i++) {
      char key = keyChar[i];
      sb.append((char) (key ^ strArr[strArrLen % strArr.length]));
      strArrLen++;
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
