/*
 * Checks which material an item stack's armor trim is made of. The main path reads the trim
 * component's material registry key and compares its lowercased path against accepted names. The
 * lapis and iron checks also fall back to item NBT read through reflection. That fallback looks
 * for a trim compound under several key spellings and for a material id in several layouts. The
 * inventory helpers scan slots for a lapis trim.
 */
package com.example.supertrims;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class TrimUtils {
    private TrimUtils() {}

    /**
     * Returns the trim material id (path) for the given ItemStack, or null if none.
     */
    public static String getTrimMaterialId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        if (trim == null) return null;
        // Try to read the material key path via unwrapKey()
        String materialId = trim.material().unwrapKey()
                .map(key -> key.identifier().getPath())
                .orElse(null);
        if (materialId == null || materialId.isEmpty()) return null;
        return materialId.toLowerCase();
    }

    private static boolean hasTrimMaterial(ItemStack stack, String... acceptedMaterialIds) {
        String materialId = getTrimMaterialId(stack);
        if (materialId == null) {
            return false;
        }
        // Exact comparison against the lowercased id, so accepted names must be lowercase.
        for (String accepted : acceptedMaterialIds) {
            if (materialId.equals(accepted)) {
                return true;
            }
        }
        return false;
    }

	// Reads legacy item NBT reflectively; returns null if no accessor exists or the tag is empty.
	private static CompoundTag readNbt(ItemStack stack) {
		if (stack == null) return null;

		// Try common method names across mappings
		String[] methodNames = new String[] { "getNbt", "getTag", "getOrCreateNbt", "getOrCreateTag" };
		for (String name : methodNames) {
			try {
				Method m = ItemStack.class.getMethod(name);
				Object res = m.invoke(stack);
				// An empty tag counts as no NBT.
				if (res instanceof CompoundTag) return ((CompoundTag) res).isEmpty() ? null : (CompoundTag) res;
			} catch (NoSuchMethodException ignored) {
				// try next
			} catch (IllegalAccessException | InvocationTargetException ignored) {
				// if invocation fails unexpectedly, continue trying other names
			}
		}

		// As a last resort, try hasNbt + getNbt
		try {
			Method hasNbt = ItemStack.class.getMethod("hasNbt");
			Object has = hasNbt.invoke(stack);
			if (has instanceof Boolean && (Boolean) has) {
				try {
					Method getNbt = ItemStack.class.getMethod("getNbt");
					Object res = getNbt.invoke(stack);
					if (res instanceof CompoundTag) return ((CompoundTag) res).isEmpty() ? null : (CompoundTag) res;
				} catch (NoSuchMethodException ignored) {}
			}
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {}

		return null;
	}

    public static boolean hasLapisTrim(ItemStack stack) {
        if (hasTrimMaterial(stack, "lapis", "lapis_lazuli")) {
            return true;
        }

        CompoundTag root = readNbt(stack);
		if (root == null) return false;

        // The first key present wins, in the order Trim, trim, TrimData.
        CompoundTag trim = root.getCompound("Trim")
                .or(() -> root.getCompound("trim"))
                .or(() -> root.getCompound("TrimData"))
                .orElse(null);
        if (trim == null) return false;

        String mat = getMaterialId(trim);
        if (mat == null || mat.isEmpty()) return false;

        mat = mat.toLowerCase();
        // Only the minecraft namespace is stripped; ids with any other prefix never match.
        if (mat.startsWith("minecraft:")) mat = mat.substring("minecraft:".length());
		return mat.equals("lapis_lazuli") || mat.equals("lapis");
	}
        /** Return true if the given ItemStack has an iron trim. */
        public static boolean hasIronTrim(ItemStack stack) {
            if (hasTrimMaterial(stack, "iron")) {
                return true;
            }

            CompoundTag root = readNbt(stack);
            if (root == null) return false;

            CompoundTag trim = root.getCompound("Trim")
                    .or(() -> root.getCompound("trim"))
                    .or(() -> root.getCompound("TrimData"))
                    .orElse(null);
            if (trim == null) return false;

            String mat = getMaterialId(trim);
            if (mat == null || mat.isEmpty()) return false;

            mat = mat.toLowerCase();
            if (mat.startsWith("minecraft:")) mat = mat.substring("minecraft:".length());
            return mat.equals("iron");
        }
        /** Return true if the given ItemStack has a diamond trim. */
        public static boolean hasDiamondTrim(ItemStack stack) {
            // Diamond, amethyst, netherite and quartz check only the trim component, with no NBT
            // fallback.
            return hasTrimMaterial(stack, "diamond");
        }
        /** Return true if the given ItemStack has an amethyst trim. */
        public static boolean hasAmethystTrim(ItemStack stack) {
            return hasTrimMaterial(stack, "amethyst");
        }
        /** Return true if the given ItemStack has a netherite trim. */
        public static boolean hasNetheriteTrim(ItemStack stack) {
            return hasTrimMaterial(stack, "netherite");
        }
        /** Return true if the given ItemStack has a quartz trim. */
        public static boolean hasQuartzTrim(ItemStack stack) {
            return hasTrimMaterial(stack, "quartz");
        }

	private static String getMaterialId(CompoundTag trim) {
		// Layouts are tried in order: a string material, then a compound material with id or name,
		// then material_id.
		if (trim.getString("material").isPresent()) return trim.getString("material").orElse("");
		if (trim.getCompound("material").isPresent()) {
			CompoundTag mat = trim.getCompound("material").orElse(null);
			if (mat != null) {
				if (mat.getString("id").isPresent()) return mat.getString("id").orElse("");
				if (mat.getString("name").isPresent()) return mat.getString("name").orElse("");
			}
		}
		if (trim.getString("material_id").isPresent()) return trim.getString("material_id").orElse("");
		// Null when no layout matches, which callers treat as no trim.
		return null;
	}

    /**
     * A null inventory is false; otherwise the scan stops at the first stack with a lapis trim.
     */
    public static boolean playerHasAnyLapisTrimInInventory(Inventory inv) {
        if (inv == null) return false;
        int size = inv.getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = inv.getItem(i);
            if (hasLapisTrim(stack)) return true;
        }
        return false;
    }

    /**
     * A null player is false; otherwise the player's whole inventory is scanned.
     */
    public static boolean playerHasAnyLapisTrim(Player player) {
        if (player == null) return false;
        return playerHasAnyLapisTrimInInventory(player.getInventory());
    }
}
