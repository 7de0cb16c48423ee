/*
 * Draws the local player's amethyst ability effect in world space each frame, choosing between two
 * visuals. Nothing is drawn unless the charge state is active. With Levitation on, render draws
 * radial lift rays centred on the player; otherwise it draws a beacon-style beam from just below
 * the eyes along the look direction. Both visuals are submitted as custom geometry through the
 * frame's SubmitNodeCollector, using a PoseStack translated relative to the camera. tick forwards
 * each game tick to the charge state's fade counter.
 */
package com.example.supertrims.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders the Amethyst Ability visuals as a directional beam.
 */
public final class AmethystBeamRenderer {
    private static final Identifier AMETHYST_BEAM_TEXTURE = Identifier.withDefaultNamespace("textures/entity/beacon/beacon_beam.png");
    /**
     * Used with the 0.5 factors in renderRays, this places three corners 120 degrees apart on a
     * circle whose radius is the ray width.
     */
    private static final float HALF_SQRT_3 = (float) (Math.sqrt(3.0) / 2.0);

    /**
     * Reference length for the lift animation: 80 remaining Levitation ticks gives progress 0, and
     * 0 remaining gives progress 1.
     */
    private static final float AMETHYST_LIFT_DURATION_TICKS = 80.0F;
    private static final double AMETHYST_BEAM_SOURCE_OFFSET = 0.35D;
    /**
     * Cast to int, this becomes endY = 100, the beam length along its local +Y axis.
     */
    private static final double AMETHYST_BEAM_MAX_DISTANCE = 100.0D;
    private static final int AMETHYST_BEAM_COLOR = 0xFFC98CFF;
    private static final int AMETHYST_BEAM_GLOW_COLOR = 0x40C98CFF;
    /**
     * Shared across frames but reseeded at the start of every renderRays call, so whatever state
     * it held before doesn't affect the ray layout.
     */
    private static final Random RAY_RANDOM = new Random(432L);
    private static final RenderType DRAGON_RAYS_LAYER = RenderTypes.dragonRays();
    private static final RenderType BEACON_CORE_LAYER = RenderTypes.beaconBeam(AMETHYST_BEAM_TEXTURE, false);
    private static final RenderType BEACON_GLOW_LAYER = RenderTypes.beaconBeam(AMETHYST_BEAM_TEXTURE, true);

    private AmethystBeamRenderer() {
    }

    public static void render(LevelRenderContext context) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null || client.level == null) {
            return;
        }

        // The beam and rays appear only after AmethystChargeClientState has been marked active.
        if (!AmethystChargeClientState.isActive()) {
            return;
        }

        // Levitation takes precedence, so the beam is never drawn while the lift rays show.
        if (player.hasEffect(MobEffects.LEVITATION)) {
            renderLiftRays(context, client, player);
            return;
        }

        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 look = player.getViewVector(partialTick).normalize();
        // The beam starts 0.35 blocks below the eyes and 0.2 blocks forward along the look vector,
        // from the eyes at this frame's partial tick, as the camera is.
        Vec3 start = player.getEyePosition(partialTick).add(0.0D, -AMETHYST_BEAM_SOURCE_OFFSET, 0.0D)
                .add(look.scale(0.2D));

        PoseStack matrices = context.poseStack();
        if (matrices == null) {
            return;
        }

        Vec3 cameraPos = client.gameRenderer.mainCamera().position();

        SubmitNodeCollector commandQueue = context.submitNodeCollector();
        if (commandQueue == null) {
            return;
        }

        matrices.pushPose();
        // Level geometry here is positioned relative to the camera, so the world start point is
        // offset by the camera position.
        matrices.translate(start.x - cameraPos.x, start.y - cameraPos.y, start.z - cameraPos.z);
        // Turns local +Y onto the look vector, so the beam, which is built along +Y from 0 to 100,
        // points where the player looks.
        matrices.rotate(new Quaternionf().rotateTo(new Vector3f(0.0F, 1.0F, 0.0F),
                new Vector3f((float) look.x, (float) look.y, (float) look.z)));
        // tickCount drives the texture scroll and spin; because renderDirectionalBeaconBeam wraps
        // it modulo 40, the animation repeats every 40 ticks.
        renderDirectionalBeaconBeam(matrices, commandQueue, partialTick, player.tickCount);
        matrices.popPose();
    }

    /**
     * Must run once per client tick for the fade to advance; 80 calls after beginFade bring it to
     * zero.
     */
    public static void tick() {
        AmethystChargeClientState.tickFade();
    }

    private static void renderLiftRays(LevelRenderContext context, Minecraft client, LocalPlayer player) {
        SubmitNodeCollector commandQueue = context.submitNodeCollector();
        if (commandQueue == null) {
            return;
        }

        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Vec3 cameraPos = client.gameRenderer.mainCamera().position();
        double renderX = player.getX() - cameraPos.x;
        double renderY = player.getY() - cameraPos.y;
        double renderZ = player.getZ() - cameraPos.z;

        PoseStack matrices = context.poseStack();
        if (matrices == null) {
            return;
        }

        matrices.pushPose();
        // Centres the rays at half the player's bounding-box height rather than at the feet.
        matrices.translate(renderX, renderY + player.getBbHeight() * 0.5F, renderZ);

        // A missing effect counts as 0 ticks left, which gives progress 1 (fully faded rays).
        int levitationTicks = player.getEffect(MobEffects.LEVITATION) == null
                ? 0
                : player.getEffect(MobEffects.LEVITATION).getDuration();
        // Example: 40 ticks left at partialTick 0.5 gives (80 - 39.5) / 80 = 0.50625. Durations
        // longer than 80 give a negative value, which is clamped to 0.
        float progress = Mth.clamp((AMETHYST_LIFT_DURATION_TICKS - Math.max(0.0F, levitationTicks - partialTick)) / AMETHYST_LIFT_DURATION_TICKS, 0.0F, 1.0F);
        commandQueue.submitCustomGeometry(matrices, DRAGON_RAYS_LAYER, (entry, consumer) -> renderRays(entry, progress, consumer));
        matrices.popPose();
    }

    private static void renderRays(PoseStack.Pose entry, float progress, VertexConsumer consumer) {
        // Stays 0 until progress passes 0.8, then rises linearly. For example, progress 0.9 gives
        // 0.5.
        float fadeOut = progress > 0.8F ? (progress - 0.8F) / 0.2F : 0.0F;
        float alpha = Math.min(fadeOut, 1.0F);

        // The centre vertices lose opacity as the fade grows: alpha 0.5 gives an alpha byte of
        // 127, and alpha 1 makes the centre fully transparent.
        int centerColor = ARGB.color((int) ((1.0F - alpha) * 255.0F), 255, 255, 255);
        int purpleColor = 0xFFFF00FF;
        Vector3f center = new Vector3f();
        Vector3f point1 = new Vector3f();
        Vector3f point2 = new Vector3f();
        Vector3f point3 = new Vector3f();
        Quaternionf quaternion = new Quaternionf();

        // The ray count grows faster than linearly. Progress 0.5 gives floor(0.75 / 2 * 60) = 22
        // rays, and progress 1 gives 60.
        int rayCount = Mth.floor((progress + progress * progress) / 2.0F * 60.0F);
        // Reseeding makes ray i identical every frame, since each ray always consumes exactly
        // eight floats; as progress rises, existing rays keep their place and new ones are added
        // after them.
        RAY_RANDOM.setSeed(432L);

        for (int i = 0; i < rayCount; i++) {
            // Six random angles fix the ray direction. The extra progress * pi/2 on the last angle
            // slowly twists every ray as progress rises.
            quaternion.rotationXYZ(RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F), RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F), RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F))
                    .rotateXYZ(RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F), RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F), RAY_RANDOM.nextFloat() * ((float) Math.PI * 2F) + progress * ((float) Math.PI * 0.5F));

            // Length is 5 to 25 and width 1 to 3, each growing during the fade by up to 10 and 2
            // respectively.
            float length = RAY_RANDOM.nextFloat() * 20.0F + 5.0F + alpha * 10.0F;
            float width = RAY_RANDOM.nextFloat() * 2.0F + 1.0F + alpha * 2.0F;

            // The three tips lie in a plane at distance length along local +Y before rotation.
            point1.set(-HALF_SQRT_3 * width, length, -0.5F * width);
            point2.set(HALF_SQRT_3 * width, length, -0.5F * width);
            point3.set(0.0F, length, width);
            point1.rotate(quaternion);
            point2.rotate(quaternion);
            point3.rotate(quaternion);

            // Three triangles fan out from the centre, one to each edge of the tip triangle,
            // forming the sides of a pyramid.
            consumer.addVertex(entry, center).setColor(centerColor);
            consumer.addVertex(entry, point1).setColor(purpleColor);
            consumer.addVertex(entry, point2).setColor(purpleColor);
            consumer.addVertex(entry, center).setColor(centerColor);
            consumer.addVertex(entry, point2).setColor(purpleColor);
            consumer.addVertex(entry, point3).setColor(purpleColor);
            consumer.addVertex(entry, center).setColor(centerColor);
            consumer.addVertex(entry, point3).setColor(purpleColor);
            consumer.addVertex(entry, point1).setColor(purpleColor);
        }
    }

    private static void renderDirectionalBeaconBeam(PoseStack matrices, SubmitNodeCollector commandQueue,
                                                    float tickDelta, int age) {
        // Example: age 45 and tickDelta 0.5 give time = 5 + 0.5 = 5.5.
        float time = Math.floorMod(age, 40) + tickDelta;
        // Continuing the example: -1.1 - floor(-0.55) = -0.1, and frac gives 0.9. So minV is -0.1,
        // coreMaxV 624.9 and glowMaxV 99.9.
        float scroll = Mth.frac(-time * 0.2F - Mth.floor(-time * 0.1F));
        float minV = -1.0F + scroll;
        // Both layers share minV, so they scroll together. The core stretches 625 V units over its
        // length and the glow 100.
        float coreMaxV = 625.0F + minV;
        float glowMaxV = 100.0F + minV;
        float rotation = (time * 2.25F - 45.0F) * 0.017453292F;

        commandQueue.submitCustomGeometry(matrices, BEACON_CORE_LAYER,
                (entry, consumer) -> renderCoreBeam(entry, consumer, AMETHYST_BEAM_COLOR, 0,
                        (int) AMETHYST_BEAM_MAX_DISTANCE, 0.08F, rotation, coreMaxV, minV));
        commandQueue.submitCustomGeometry(matrices, BEACON_GLOW_LAYER,
                (entry, consumer) -> renderGlowBeam(entry, consumer, AMETHYST_BEAM_GLOW_COLOR, 0,
                        (int) AMETHYST_BEAM_MAX_DISTANCE, 0.16F, glowMaxV, minV));
    }

    /**
     * Places the four corners at radius on the axes, then spins them by rotation, so the thin core
     * turns as time advances.
     */
    private static void renderCoreBeam(PoseStack.Pose entry, VertexConsumer consumer, int color, int startY,
                                       int endY, float radius, float rotation, float maxV, float minV) {
        float sin = Mth.sin(rotation);
        float cos = Mth.cos(rotation);
        Vector3f p1 = rotatePoint(0.0F, radius, sin, cos);
        Vector3f p2 = rotatePoint(radius, 0.0F, sin, cos);
        Vector3f p3 = rotatePoint(0.0F, -radius, sin, cos);
        Vector3f p4 = rotatePoint(-radius, 0.0F, sin, cos);
        renderBeamLayer(entry, consumer, color, startY, endY, p1, p2, p3, p4, maxV, minV);
    }

    /**
     * The wider glow uses a fixed axis-aligned square of half-width radius and does not spin.
     */
    private static void renderGlowBeam(PoseStack.Pose entry, VertexConsumer consumer, int color, int startY,
                                       int endY, float radius, float maxV, float minV) {
        Vector3f p1 = new Vector3f(-radius, 0.0F, -radius);
        Vector3f p2 = new Vector3f(radius, 0.0F, -radius);
        Vector3f p3 = new Vector3f(radius, 0.0F, radius);
        Vector3f p4 = new Vector3f(-radius, 0.0F, radius);
        renderBeamLayer(entry, consumer, color, startY, endY, p1, p2, p3, p4, maxV, minV);
    }

    /**
     * Rotates (x, z) in the horizontal plane. For example, (r, 0) becomes (r·cos, 0, r·sin).
     */
    private static Vector3f rotatePoint(float x, float z, float sin, float cos) {
        return new Vector3f(x * cos - z * sin, 0.0F, x * sin + z * cos);
    }

    private static void renderBeamLayer(PoseStack.Pose entry, VertexConsumer consumer, int color, int startY,
                                        int endY, Vector3f p1, Vector3f p2, Vector3f p3, Vector3f p4,
                                        float maxV, float minV) {
        // Four faces, one between each pair of neighbouring corners in order around the beam, each
        // drawn as a quad from startY to endY.
        renderBeamFace(entry, consumer, color, startY, endY, p1, p2, 0.0F, 1.0F, maxV, minV);
        // Consecutive corners must go around the square in order, or the faces would cross it
        // diagonally.
        renderBeamFace(entry, consumer, color, startY, endY, p2, p3, 0.0F, 1.0F, maxV, minV);
        renderBeamFace(entry, consumer, color, startY, endY, p3, p4, 0.0F, 1.0F, maxV, minV);
        renderBeamFace(entry, consumer, color, startY, endY, p4, p1, 0.0F, 1.0F, maxV, minV);
    }

    private static void renderBeamFace(PoseStack.Pose entry, VertexConsumer consumer, int color, int startY,
                                       int endY, Vector3f from, Vector3f to, float minU, float maxU,
                                       float maxV, float minV) {
        // The quad runs top-from, bottom-from, bottom-to, top-to. U goes from maxU at the from
        // edge to minU at the to edge, and V is maxV at endY and minV at startY.
        addBeamVertex(entry, consumer, color, endY, from.x, from.z, maxU, maxV);
        addBeamVertex(entry, consumer, color, startY, from.x, from.z, maxU, minV);
        addBeamVertex(entry, consumer, color, startY, to.x, to.z, minU, minV);
        addBeamVertex(entry, consumer, color, endY, to.x, to.z, minU, maxV);
    }

    private static void addBeamVertex(PoseStack.Pose entry, VertexConsumer consumer, int color, int y,
                                      float x, float z, float u, float v) {
        // Every vertex gets the same fixed light value and an upward normal in the pose, so the
        // beam's shading does not depend on its surroundings.
        consumer.addVertex(entry, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(entry, 0.0F, 1.0F, 0.0F);
    }
}
