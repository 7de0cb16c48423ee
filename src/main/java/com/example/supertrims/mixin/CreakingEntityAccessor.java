/*
 * Exposes the creaking's private synced data key CAN_MOVE through a static Mixin accessor, so
 * other code can read or write that tracked flag.
 */
package com.example.supertrims.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.creaking.Creaking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Creaking.class)
public interface CreakingEntityAccessor {
   @Accessor("CAN_MOVE")
   static EntityDataAccessor<Boolean> SuperTrimsMod$getUnrootedTrackedData() {
      throw new UnsupportedOperationException();
   }
}
