// Stand-in for the game's launcher: the example host. It starts the mod through the loader
// stand-in, opens a server with one level (a stone floor at y 63), joins a client as one player
// wearing a full set of iron armor trimmed with one material, and ticks both sides.
// Its main runs some ticks, draws one HUD frame and prints what the mod did.
package net.fabricmc.loader.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;

public final class ExampleHost {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    /** A host whose player wears a full set of the material; null for no armor. */
    public ExampleHost(Holder<TrimMaterial> material) {
        Loader.start();
        if (client.getConnection() != null) client.disconnect();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        player = server.placeNewPlayer("Steve", UUID.randomUUID());
        player.snapTo(0.5, 64.0, 0.5);
        if (material != null) wearFullSet(player, material);
        client.join(player);
    }

    public static ItemStack trimmed(Item item, Holder<TrimMaterial> material) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.TRIM, new ArmorTrim(material));
        return stack;
    }

    public static void wearFullSet(Player player, Holder<TrimMaterial> material) {
        player.setItemSlot(EquipmentSlot.HEAD, trimmed(Items.IRON_HELMET, material));
        player.setItemSlot(EquipmentSlot.CHEST, trimmed(Items.IRON_CHESTPLATE, material));
        player.setItemSlot(EquipmentSlot.LEGS, trimmed(Items.IRON_LEGGINGS, material));
        player.setItemSlot(EquipmentSlot.FEET, trimmed(Items.IRON_BOOTS, material));
    }

    /** Ticks the server, then the client, n times. */
    public void tick(int n) {
        // Runs the two sides in turn on one thread, server first, whereas the game runs its
        // integrated server on a thread of its own, so the two sides' ticks are not interleaved in
        // a fixed order there.
        for (int i = 0; i < n; i++) {
            server.tick();
            client.tick();
        }
    }

    public static void main(String[] args) {
        String name = args.length > 0 ? args[0] : "quartz";
        Holder<TrimMaterial> material = TrimMaterials.byName(name);
        if (material == null) {
            System.out.println("'" + name + "' is not a trim material. Trim materials: "
                    + Arrays.stream(TrimMaterials.ALL).map(h -> h.value().assetName()).collect(Collectors.joining(", ")));
            System.exit(2);
        }
        ExampleHost host = new ExampleHost(material);
        if (name.equals("quartz")) host.level.setBiome(Biomes.DESERT);
        System.out.println("Steve joined wearing a full " + name + " trim set; running 40 ticks.");
        host.tick(40);
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(320, 240);
        SubmitNodeCollector submits = new SubmitNodeCollector();
        host.client.render(hud, submits, 0, 0);

        System.out.println("Sounds:");
        host.level.sounds.forEach(s -> System.out.println("  " + s.sound() + " at " + s.pos() + " pitch " + s.pitch()));
        System.out.println("Effects on Steve:");
        host.player.getActiveEffects().forEach(e -> System.out.println("  " + e));
        System.out.println("Max health " + host.player.getMaxHealth() + ", armor " + host.player.getArmorValue());
        System.out.println("Packets to the client:");
        printPackets(host.client.getConnection().received);
        System.out.println("Packets to the server:");
        printPackets(host.player.connection.received);
        System.out.println("HUD frame:");
        hud.drawn.forEach(d -> System.out.println("  " + d));
        submits.submits.forEach(s -> System.out.println("  level: " + s.renderType().name() + ", " + s.vertices().size() + " vertices"));
    }

    private static void printPackets(List<CustomPacketPayload> packets) {
        List<String> lines = new ArrayList<>();
        for (CustomPacketPayload packet : packets) {
            String type = packet.type().id().toString();
            String last = lines.isEmpty() ? "" : lines.get(lines.size() - 1);
            if (last.startsWith(type)) lines.remove(lines.size() - 1);
            int count = last.startsWith(type) ? Integer.parseInt(last.replaceAll(".* x(\\d+), last .*", "$1")) + 1 : 1;
            lines.add(type + " x" + count + ", last " + packet);
        }
        if (lines.isEmpty()) System.out.println("  (none)");
        lines.forEach(l -> System.out.println("  " + l));
    }
}
