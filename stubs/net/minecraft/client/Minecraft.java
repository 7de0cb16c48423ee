// Stand-in for the game: the client. It joins a server in the same JVM, ticks its player, sends
// the player's sneak, position and look to the server and fires END_CLIENT_TICK, and draws a
// frame: the level's submits, the HUD and the open screen.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public int attacks;
    /** Whom the view follows: the player, or another entity being spectated. */
    public Entity cameraEntity;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins as the given server player: same UUID, same inventory, same place. */
    public void join(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(this, serverPlayer.connection);
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getName(), serverPlayer.getUUID(), serverPlayer.getInventory());
        player.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        level.addFreshEntity(player);
        cameraEntity = player;
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) {
            listener.onPlayReady(connection, connection, this);
        }
    }

    public void disconnect() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(connection, this);
        }
        connection.server.client = null;
        connection = null;
        player = null;
        level = null;
        screen = null;
    }

    public void tick() {
        if (level != null) level.tick();
        if (player != null) {
            // Movement, look and sneak state go to the server every tick; the game's local player
            // sends movement only when it changed or after a set number of ticks.
            connection.server.handleMovePlayer(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot(), player.isShiftKeyDown());
        }
        // Only END_CLIENT_TICK listeners run; Fabric API also fires START_CLIENT_TICK at the start
        // of each client tick.
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** The attack key: swings the main hand and counts an attack. */
    public boolean startAttack() {
        if (player == null) return false;
        player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        attacks++;
        return true;
    }

    /**
     * The size is passed in here, whereas the game's setScreen takes only the screen and reads the
     * size from the window.
     */
    public void setScreen(Screen screen, int width, int height) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Draws one frame into the two recorders. */
    public void render(GuiGraphicsExtractor graphics, SubmitNodeCollector submits, int mouseX, int mouseY) {
        if (player != null) {
            gameRenderer.mainCamera().setPosition(player.getEyePosition(deltaTracker.getGameTimeDeltaPartialTick(false)));
            LevelRenderContext context = new LevelRenderContext(new PoseStack(), submits);
            for (LevelRenderEvents.CollectSubmits listener : LevelRenderEvents.COLLECT_SUBMITS.listeners()) {
                listener.collectSubmits(context);
            }
        }
        gui.hud.render(graphics, deltaTracker);
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
    }
}
