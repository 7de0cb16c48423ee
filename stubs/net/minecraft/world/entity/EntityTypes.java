// Stand-in for the game: the entity kinds the mod and the example host use.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 0.6f, 1.8f, 20.0, null);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", 0.0f, 0.0f, 0.0, LightningBolt::new);
    public static final EntityType<Creaking> CREAKING = new EntityType<>("creaking", 0.9f, 2.7f, 1.0, Creaking::new);
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("zombie", 0.6f, 1.95f, 20.0, Monster::new);
    public static final EntityType<Monster> WITHER = new EntityType<>("wither", 0.9f, 3.5f, 300.0, Monster::new);
    public static final EntityType<Monster> ENDER_DRAGON = new EntityType<>("ender_dragon", 16.0f, 8.0f, 200.0, Monster::new);
    public static final EntityType<Monster> WARDEN = new EntityType<>("warden", 0.9f, 2.9f, 500.0, Monster::new);
    /**
     * TNT, fireball and item have no factory, so create gives null, unlike the game, which makes
     * them.
     */
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", 0.98f, 0.98f, 0.0, null);
    public static final EntityType<LargeFireball> FIREBALL = new EntityType<>("fireball", 1.0f, 1.0f, 0.0, null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", 0.25f, 0.25f, 0.0, null);

    private EntityTypes() {}
}
