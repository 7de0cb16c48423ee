// Stand-in for the game: where damage came from.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /**
     * Keeps only the type key, where the game holds a DamageType holder and a source position.
     */
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> other) {
        return type.equals(other);
    }

    @Override
    public String toString() {
        return type.identifier().getPath() + (causingEntity == null ? "" : " by " + causingEntity);
    }
}
