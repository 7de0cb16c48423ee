// Stand-in for the game: an entity with health, attributes, effects and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int invulnerableTime;
    private boolean fallFlying;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only these two attributes exist, so getAttribute gives null for others; the game fills
        // each type's defaults.
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(type.getMaxHealth()));
        attributes.put(Attributes.ARMOR, new AttributeInstance(Attributes.ARMOR.value().defaultValue()));
        health = (float) type.getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        // Effects only count down here; the game also applies their per-tick work.
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public int getArmorValue() {
        return (int) getAttribute(Attributes.ARMOR).getValue();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0f;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** Puts the effect on, replacing one of the same kind. */
    public boolean addEffect(MobEffectInstance instance) {
        // The game instead merges with an existing effect, keeping the stronger or longer one.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    /** True when no non-air block stands between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        // No 128-block range limit here, unlike the game.
        if (other.level() != level) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public int getInvulnerableTime() {
        return invulnerableTime;
    }

    public void setInvulnerableTime(int ticks) {
        this.invulnerableTime = ticks;
    }

    /**
     * Damage on the server: refused while invulnerable or dead, then asked of every ALLOW_DAMAGE
     * listener in turn (the first false stops it), then taken from health.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, ignores armour, resistance and invulnerableTime, and sets no hurt
        // cooldown.
        if (isInvulnerable() || !isAlive()) return false;
        for (ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
            if (!listener.allowDamage(this, source, amount)) return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(health - amount);
        if (health <= 0.0f) die(source);
        return true;
    }

    /**
     * Only zeroes health; the game's die also fires death events and drops loot.
     */
    public void die(DamageSource source) {
        health = 0.0f;
    }

    /** Pushes the entity away from (x, z) by the given strength. */
    public void knockback(double strength, double x, double z, DamageSource source, float scale) {
        // The game also halves existing motion, lifts the entity when on ground and applies
        // knockback resistance.
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength * scale);
        setDeltaMovement(getDeltaMovement().subtract(push));
    }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean sendToServer) {
        swinging = true;
    }
}
