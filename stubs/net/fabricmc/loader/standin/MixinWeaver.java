// Stand-in for the mod loader: applies the mod's mixins to the compiled classes in place, at build time.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;

public final class MixinWeaver {
    // Package of MixinMerged (on members merged into targets) and MixinProxy (on accessor proxies).
    private static final String WOVEN_MARK = "org/spongepowered/asm/mixin/transformer/meta/";

    public static void main(String[] args) {
        try {
            weave(Path.of(args[0]));
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void weave(Path classes) throws Exception {
        JsonObject mod;
        try (Reader reader = Files.newBufferedReader(classes.resolve("fabric.mod.json"))) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        MixinBootstrap.init();
        // A missing target class is an error, not a warning.
        MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
        // Only plain config names are read; Fabric Loader also accepts objects naming a config and
        // an environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        // The side is always CLIENT here, so configs' server-only mixins are never applied; Fabric
        // Loader takes the side from the environment it runs in.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();

        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        int woven = 0;
        for (Path file : files) {
            byte[] bytes = Files.readAllBytes(file);
            if (new String(bytes, StandardCharsets.ISO_8859_1).contains(WOVEN_MARK)) {
                continue; // woven by an earlier build: its merged members or proxies are marked
            }
            String path = classes.relativize(file).toString().replace(File.separatorChar, '/');
            String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
            byte[] out;
            try {
                out = transformer.transformClassBytes(name, name, bytes);
            } catch (IllegalClassLoadError e) {
                continue; // a mixin class itself
            }
            if (!Arrays.equals(out, bytes)) {
                Files.write(file, unsynthetic(out));
                woven++;
            }
        }
        System.out.println("[MixinWeaver] wove " + woven + " classes in " + classes);
    }

    // Interface static accessor proxies come out synthetic, which later compiles would not see.
    private static byte[] unsynthetic(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        if ((node.access & Opcodes.ACC_INTERFACE) == 0) {
            return bytes;
        }
        for (MethodNode method : node.methods) {
            if ((method.access & (Opcodes.ACC_STATIC | Opcodes.ACC_PUBLIC)) == (Opcodes.ACC_STATIC | Opcodes.ACC_PUBLIC)) {
                method.access &= ~Opcodes.ACC_SYNTHETIC;
            }
        }
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }
}
