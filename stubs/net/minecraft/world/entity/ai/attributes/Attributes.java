// Stand-in for the game: the attributes the mod changes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.reference(null, new Attribute("max_health", 20.0));
    public static final Holder<Attribute> ARMOR = Holder.reference(null, new Attribute("armor", 0.0));

    private Attributes() {}
}
