// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (SRG names as the mod calls them).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81) // MOVEMENT_SLOWDOWN
            .m_19472_(Attributes.f_22279_, "B3DCB466-6FE5-49C8-AB1A-B0B7FFAEFC17", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19606_ = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0)); // DAMAGE_RESISTANCE (applied in LivingEntity.m_6515_)
    public static final MobEffect f_19609_ = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6)); // INVISIBILITY
    public static final MobEffect f_19610_ = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23)); // BLINDNESS
    public static final MobEffect f_19611_ = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66)); // NIGHT_VISION
    /**
     * Hunger and poison are plain effects here, so with this stub's MobEffect they do nothing per
     * tick, unlike Minecraft, where they drain food and deal damage.
     */
    public static final MobEffect f_19612_ = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653)); // HUNGER
    public static final MobEffect f_19613_ = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48) // WEAKNESS
            .m_19472_(Attributes.f_22281_, "D556BCB7-D955-4B8B-BC10-3E71FC7012E5", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363)); // POISON
    public static final MobEffect f_19619_ = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061)); // GLOWING

    private static MobEffect register(String name, MobEffect effect) {
        BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
