// Stand-in for the game client's API: posted for each chat message.
package net.runelite.api.events;

import lombok.Value;

@Value
public class ChatMessage {
    String message;
}
