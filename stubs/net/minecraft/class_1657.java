// Stand-in for Minecraft's player (the game supplies it); nothing calls a member of it.
package net.minecraft;

/**
 * Concrete here; the game's player class is abstract.
 */
public class class_1657 {
}
