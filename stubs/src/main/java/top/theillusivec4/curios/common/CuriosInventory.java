// Stand-in for Curios' per-entity curios inventory (host side): slot types and item tags read from the
// classpath data, equip/unequip through ICurioItem, worn attribute modifiers, and the per-tick curioTick.
package top.theillusivec4.curios.common;

import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosInventory {
    /** Slot id -> size, from data/<ns>/curios/slots/<id>.json ("size", default 1); loaded once. */
    private static Map<String, Integer> slotTypes;
    /** Slot id -> item ids allowed in it, from data/curios/tags/items/<id>.json ("values"). */
    private static final Map<String, Set<ResourceLocation>> slotTags = new HashMap<>();
    /** Inventories by entity UUID (so they outlive a relog), for the current server only. */
    private static final Map<UUID, CuriosInventory> inventories = new HashMap<>();
    private static Object owner;

    /**
     * Only main stacks exist, and every SlotContext here says not cosmetic and visible; Curios
     * also has cosmetic stacks and render toggles.
     */
    private final Map<String, ItemStack[]> slots = new LinkedHashMap<>();
    /** What is applied on the server-side wearer, per "slot#index". */
    private final Map<String, Applied> applied = new HashMap<>();

    private record Applied(LivingEntity entity, String tag, Multimap<Attribute, AttributeModifier> modifiers) {}

    private CuriosInventory() {
        // Every entity gets every slot type found, where Curios gives an entity only the slots its
        // entity data files assign.
        slotTypes().forEach((id, size) -> {
            ItemStack[] stacks = new ItemStack[size];
            java.util.Arrays.fill(stacks, ItemStack.f_41583_);
            slots.put(id, stacks);
        });
    }

    /** The entity's inventory, made on first use. */
    public static synchronized CuriosInventory of(LivingEntity entity) {
        MinecraftServer server = MinecraftServer.current();
        // Nothing is saved: another server starts with empty inventories, while Curios keeps an
        // entity's curios in its saved data.
        if (owner != server) { inventories.clear(); owner = server; }
        return inventories.computeIfAbsent(entity.m_20148_(), k -> new CuriosInventory());
    }

    private static synchronized CuriosInventory existing(LivingEntity entity) {
        return owner == MinecraftServer.current() ? inventories.get(entity.m_20148_()) : null;
    }

    /** The ICurioItem behind a stack, or null. */
    public static ICurioItem curio(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof ICurioItem c ? c : null;
    }

    public static synchronized Map<String, Integer> slotTypes() {
        if (slotTypes == null) {
            Map<String, Integer> types = new LinkedHashMap<>();
            ClassLoader loader = ClasspathScan.loader();
            for (String name : ClasspathScan.list(loader, "data")) {
                String[] p = name.split("/");
                if (p.length != 5 || !p[2].equals("curios") || !p[3].equals("slots") || !p[4].endsWith(".json")) continue;
                JsonObject json = read(loader.getResource(name));
                int size = json != null && json.has("size") ? json.get("size").getAsInt() : 1;
                // Several files for one id keep the largest size, where Curios applies each file's
                // operation in data pack order.
                types.merge(p[4].substring(0, p[4].length() - 5), size, Math::max);
            }
            slotTypes = types;
        }
        return slotTypes;
    }

    /** Whether the item of {@code stack} is listed in the curios item tag of {@code slot}. */
    public static synchronized boolean allowed(String slot, ItemStack stack) {
        // Read once per slot and kept, so a data reload does not refresh it as it does in Curios.
        Set<ResourceLocation> ids = slotTags.computeIfAbsent(slot, s -> {
            Set<ResourceLocation> set = new HashSet<>();
            try {
                for (URL url : Collections.list(ClasspathScan.loader().getResources("data/curios/tags/items/" + s + ".json"))) {
                    JsonObject json = read(url);
                    if (json == null || !json.has("values")) continue;
                    for (JsonElement v : json.getAsJsonArray("values")) {
                        String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                        // Entries naming another tag are skipped, so only items listed by id
                        // count; Curios takes in the tagged items too.
                        if (!id.startsWith("#")) set.add(new ResourceLocation(id));
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return set;
        });
        ResourceLocation key = BuiltInRegistries.ITEM.m_7981_(stack.m_41720_());
        return key != null && ids.contains(key);
    }

    private static JsonObject read(URL url) {
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad curios data " + url, e);
        }
    }

    /** Puts the stack into the first free index of the slot; false when the slot is unknown or full, the
     *  item is not in the slot's tag, or its canEquip refuses. Applies its modifiers, then calls onEquip. */
    public static boolean equip(LivingEntity entity, String slot, ItemStack stack) {
        CuriosInventory inv = of(entity);
        ItemStack[] stacks = inv.slots.get(slot);
        if (stacks == null || stack == null || stack.m_41619_() || !allowed(slot, stack)) return false;
        int index = -1;
        for (int i = 0; i < stacks.length && index < 0; i++) if (stacks[i].m_41619_()) index = i;
        if (index < 0) return false;
        SlotContext ctx = new SlotContext(slot, entity, index, false, true);
        ICurioItem curio = curio(stack);
        if (curio != null && !curio.canEquip(ctx, stack)) return false;
        stacks[index] = stack;
        inv.apply(entity, slot, index);
        if (curio != null) {
            curio.onEquip(ctx, ItemStack.f_41583_, stack);
            ICurio.SoundInfo sound = curio.getEquipSound(ctx, stack);
            if (sound != null && sound.getSoundEvent() != null) entity.m_5496_(sound.getSoundEvent(), sound.getVolume(), sound.getPitch());
        }
        return true;
    }

    /** Takes the stack out of the slot (EMPTY if none, or if its canUnequip refuses), removes its
     *  modifiers and calls onUnequip. */
    public static ItemStack unequip(LivingEntity entity, String slot, int index) {
        CuriosInventory inv = of(entity);
        ItemStack[] stacks = inv.slots.get(slot);
        if (stacks == null || index < 0 || index >= stacks.length || stacks[index].m_41619_()) return ItemStack.f_41583_;
        ItemStack stack = stacks[index];
        SlotContext ctx = new SlotContext(slot, entity, index, false, true);
        ICurioItem curio = curio(stack);
        if (curio != null && !curio.canUnequip(ctx, stack)) return ItemStack.f_41583_;
        stacks[index] = ItemStack.f_41583_;
        inv.remove(slot + "#" + index);
        if (curio != null) curio.onUnequip(ctx, ItemStack.f_41583_, stack);
        return stack;
    }

    /** Called from the entity's tick on both sides: curioTick for each worn stack; on the server side the
     *  modifiers are re-read when the stack's NBT changed or the wearer is a new entity (relog, respawn),
     *  and a new wearer gets onEquip. */
    public static void tickAll(LivingEntity entity) {
        CuriosInventory inv = existing(entity);
        if (inv == null) return;
        boolean server = !entity.m_9236_().m_5776_();
        for (Map.Entry<String, ItemStack[]> e : inv.slots.entrySet()) {
            ItemStack[] stacks = e.getValue();
            for (int i = 0; i < stacks.length; i++) {
                ItemStack stack = stacks[i];
                if (stack.m_41619_()) continue;
                ICurioItem curio = curio(stack);
                if (curio != null) curio.curioTick(new SlotContext(e.getKey(), entity, i, false, true), stack);
                if (!server || stacks[i] != stack) continue;
                Applied a = inv.applied.get(e.getKey() + "#" + i);
                if (a == null || a.entity() != entity || !a.tag().equals(tagOf(stack))) inv.apply(entity, e.getKey(), i);
                // A new wearer's previous stacks are empty to Curios, so it gets onEquip for each worn one.
                if (a != null && a.entity() != entity && curio != null) curio.onEquip(new SlotContext(e.getKey(), entity, i, false, true), ItemStack.f_41583_, stack);
            }
        }
    }

    private static String tagOf(ItemStack stack) {
        return stack.m_41783_() == null ? "" : stack.m_41783_().m_7916_();
    }

    private void apply(LivingEntity entity, String slot, int index) {
        String key = slot + "#" + index;
        remove(key);
        ItemStack stack = slots.get(slot)[index];
        ICurioItem curio = curio(stack);
        if (curio == null) return;
        UUID uuid = UUID.nameUUIDFromBytes(("curios:" + key).getBytes(StandardCharsets.UTF_8));
        Multimap<Attribute, AttributeModifier> mods = curio.getAttributeModifiers(new SlotContext(slot, entity, index, false, true), uuid, stack);
        if (mods == null) return;
        for (Map.Entry<Attribute, AttributeModifier> m : mods.entries()) {
            AttributeInstance inst = m.getKey() == null ? null : entity.m_21051_(m.getKey());
            if (inst == null || m.getValue() == null) continue;
            inst.m_22120_(m.getValue().m_22209_());
            inst.m_22118_(m.getValue());
        }
        applied.put(key, new Applied(entity, tagOf(stack), mods));
    }

    private void remove(String key) {
        Applied a = applied.remove(key);
        if (a == null) return;
        for (Map.Entry<Attribute, AttributeModifier> m : a.modifiers().entries()) {
            AttributeInstance inst = m.getKey() == null ? null : a.entity().m_21051_(m.getKey());
            if (inst != null && m.getValue() != null) inst.m_22120_(m.getValue().m_22209_());
        }
    }

    /** The ICuriosItemHandler the API hands out: this inventory as seen from {@code wearer}. */
    public ICuriosItemHandler handler(LivingEntity wearer) {
        return filter -> {
            List<SlotResult> out = new ArrayList<>();
            slots.forEach((id, stacks) -> {
                for (int i = 0; i < stacks.length; i++)
                    if (!stacks[i].m_41619_() && filter.test(stacks[i]))
                        out.add(new SlotResult(new SlotContext(id, wearer, i, false, true), stacks[i]));
            });
            return out;
        };
    }
}
