// Stand-in for the game: the font (text is recorded, not drawn).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
