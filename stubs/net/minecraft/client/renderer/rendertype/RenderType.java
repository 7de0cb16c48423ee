// Stand-in for the renderer: how geometry is drawn.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
