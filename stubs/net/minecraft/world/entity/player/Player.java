// Stand-in for the game: a player: a living entity whose equipment lives in its 41-slot inventory.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    protected Player(Level level, String name, UUID uuid, Inventory inventory) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
        this.inventory = inventory;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotIndex(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotIndex(slot), stack);
    }

    public boolean canHarmPlayer(Player other) {
        // Always true here, while the game refuses teammates whose team disallows friendly fire.
        return true;
    }

    public boolean mayInteract(Level level, BlockPos pos) {
        return true;
    }

    /** Drops the stack at the player's feet; the stack given is emptied. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        // Placed at the feet with no throw motion or pickup delay, while the game starts it near
        // the eyes and throws it.
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack.copy());
        stack.setCount(0);
        level().addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return name;
    }
}
