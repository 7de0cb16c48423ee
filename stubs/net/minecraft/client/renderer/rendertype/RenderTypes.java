// Stand-in for the renderer: the render types the mod uses.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType dragonRays() {
        return new RenderType("dragon_rays");
    }

    public static RenderType beaconBeam(Identifier texture, boolean translucent) {
        return new RenderType("beacon_beam(" + texture + (translucent ? ", translucent)" : ")"));
    }
}
