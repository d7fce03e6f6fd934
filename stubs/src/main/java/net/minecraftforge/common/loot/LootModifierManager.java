// Stand-in for Forge's net.minecraftforge.common.loot.LootModifierManager: reads the global loot modifiers from the
// classpath data and applies them to generated loot (host API).
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public class LootModifierManager {
    private static LootModifierManager instance;
    private final Map<ResourceLocation, IGlobalLootModifier> modifiers = new LinkedHashMap<>();

    /** Reads data/forge/loot_modifiers/global_loot_modifiers.json (every copy; "replace": true drops earlier entries), then each named modifier file. */
    public LootModifierManager() {
        ClassLoader cl = LootModifierManager.class.getClassLoader();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            for (URL url : Collections.list(cl.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
                JsonObject root = read(url.openStream()).getAsJsonObject();
                if (root.has("replace") && root.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement e : root.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(e.getAsString());
                    entries.remove(id);
                    entries.add(id);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read global loot modifiers", e);
        }
        Registry<Codec<? extends IGlobalLootModifier>> serializers = ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS_REGISTRY;
        for (ResourceLocation id : entries) {
            String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
            InputStream in = cl.getResourceAsStream(path);
            // Forge logs a modifier that fails to load and loads the rest; here a missing file or
            // unknown type throws.
            if (in == null) throw new IllegalStateException("Missing loot modifier file " + path);
            JsonObject json = read(in).getAsJsonObject();
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            Codec<? extends IGlobalLootModifier> codec = serializers.m_7745_(type);
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " in " + path);
            modifiers.put(id, codec.parse(json));
        }
    }

    private static JsonElement read(InputStream in) {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The manager of the running game, read on first use. */
    public static synchronized LootModifierManager get() {
        if (instance == null) instance = new LootModifierManager();
        return instance;
    }

    /** Runs every modifier, in file order, over the loot generated for {@code tableId}, with a random seeded by {@code seed}. */
    public List<ItemStack> apply(ResourceLocation tableId, List<ItemStack> generated, long seed) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>(generated);
        long z = seed + 0x9E3779B97F4A7C15L; // spread nearby seeds (a fresh LCG's first float barely moves between seeds 0, 1, 2 ...)
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        LootContext context = new LootContext(tableId, RandomSource.m_216335_(z ^ (z >>> 31)));
        for (IGlobalLootModifier m : modifiers.values()) loot = m.apply(loot, context);
        return loot;
    }
}
