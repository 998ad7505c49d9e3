// Stand-in for the game client's API: posted when a config value is set.
package net.runelite.client.events;

public class ConfigChanged {
}
