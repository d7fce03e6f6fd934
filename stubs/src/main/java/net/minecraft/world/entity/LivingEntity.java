// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (SRG names as the mod calls them).
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;
import org.spongepowered.asm.mixin.MixinApplier;
import top.theillusivec4.curios.common.CuriosInventory;

import java.util.*;

public abstract class LivingEntity extends Entity {
    // Default attribute base values per entity type; the loader adds modded ones (EntityAttributeModificationEvent).
    private static final Map<EntityType<?>, Map<Attribute, Double>> DEFAULT_ATTRIBUTES = new LinkedHashMap<>();
    static {
        defaults(EntityType.f_20532_, 20, 0.1, 1, 4, 0); // player
        defaults(EntityType.ZOMBIE, 20, 0.23, 3, -1, 2);
        defaults(EntityType.f_20496_, 300, 0.6, 2, -1, 4); // wither
    }
    private static void defaults(EntityType<?> type, double health, double speed, double damage, double attackSpeed, double armor) {
        // No knockback resistance is put in any type's defaults here, whereas Minecraft gives
        // every living entity that attribute.
        Map<Attribute, Double> m = DEFAULT_ATTRIBUTES.computeIfAbsent(type, t -> new LinkedHashMap<>());
        m.put(Attributes.f_22276_, health); m.put(Attributes.f_22279_, speed); m.put(Attributes.f_22281_, damage);
        if (attackSpeed >= 0) m.put(Attributes.f_22283_, attackSpeed);
        m.put(Attributes.f_22284_, armor); m.put(Attributes.f_22285_, 0.0);
    }
    public static void addDefaultAttribute(EntityType<?> type, Attribute attribute) { addDefaultAttribute(type, attribute, attribute.getDefaultValue()); }
    public static void addDefaultAttribute(EntityType<?> type, Attribute attribute, double value) {
        DEFAULT_ATTRIBUTES.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(attribute, value);
    }
    @SuppressWarnings("unchecked")
    public static List<EntityType<? extends LivingEntity>> attributeTypes() {
        List<EntityType<? extends LivingEntity>> list = new ArrayList<>();
        for (EntityType<?> t : DEFAULT_ATTRIBUTES.keySet()) list.add((EntityType<? extends LivingEntity>) t);
        return list;
    }
    private static Map<Attribute, Double> defaultsFor(EntityType<?> type) {
        Map<Attribute, Double> m = DEFAULT_ATTRIBUTES.get(type);
        if (m != null) return m;
        Map<Attribute, Double> base = new LinkedHashMap<>(); // any other living type: the attributes every living entity has
        for (Attribute a : List.of(Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22284_, Attributes.f_22285_)) base.put(a, a.getDefaultValue());
        return base;
    }

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] hands = { ItemStack.f_41583_, ItemStack.f_41583_ };
    private ItemStack useItem = ItemStack.f_41583_;
    private float health;
    private float lastHurt, absorption;
    protected boolean dead;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(defaultsFor(type), this::onAttributeChanged);
        this.health = m_21233_();
        this.onGround = true;
    }

    private void onAttributeChanged(AttributeInstance instance) {
        if (attributes != null && instance.getAttribute() == Attributes.f_22276_ && health > m_21233_()) health = m_21233_(); // null while the map is being built
    }

    // ---- attributes
    public AttributeMap m_21204_() { return attributes; } // getAttributes
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); } // getAttribute
    public double m_21133_(Attribute attribute) { return attributes.getValue(attribute); } // getAttributeValue

    // ---- health
    public float m_21223_() { return health; } // getHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    /**
     * No LivingHealEvent is posted here, unlike Forge, where a handler can change or cancel the
     * amount before health rises.
     */
    public void m_5634_(float amount) { if (health > 0) setHealth(health + amount); } // heal
    public boolean m_6084_() { return !m_213877_() && health > 0; } // isAlive
    public boolean isDeadOrDying() { return health <= 0; }
    public boolean isDead() { return dead; }
    @Override public boolean m_6087_() { return !m_213877_(); } // isPickable
    public RandomSource m_217043_() { return f_19796_; } // getRandom

    // ---- hands
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); } // getItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack) { setHandItem(hand == InteractionHand.MAIN_HAND ? 0 : 1, stack); } // setItemInHand
    public ItemStack m_21205_() { return handItem(0); } // getMainHandItem
    public ItemStack m_21206_() { return handItem(1); } // getOffhandItem
    protected ItemStack handItem(int index) { return hands[index]; }
    protected void setHandItem(int index, ItemStack stack) { hands[index] = stack; }
    public ItemStack m_21211_() { return useItem; } // getUseItem
    public void m_5810_() { useItem = ItemStack.f_41583_; } // stopUsingItem

    // ---- effects
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect
    public Collection<MobEffectInstance> m_21220_() { return new ArrayList<>(activeEffects.values()); } // getActiveEffects (a copy)

    public boolean m_7292_(MobEffectInstance instance) { return addEffect(instance, null); } // addEffect
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.m_19544_();
        MobEffectInstance old = activeEffects.get(effect);
        // No MobEffectEvent.Applicable is posted before Added here, so no handler can veto the
        // effect, unlike Forge, where a denied Applicable stops it.
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.update(instance)) return false;
        effect.m_6386_(this, attributes, oldAmplifier);
        effect.m_6385_(this, attributes, old.m_19564_());
        return true;
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        MobEffectInstance instance = activeEffects.get(effect);
        if (instance == null || MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) return false;
        activeEffects.remove(effect);
        effect.m_6386_(this, attributes, instance.m_19564_());
        return true;
    }

    /** Forge: cures the effects this item cures (drinking milk calls it with the bucket); each removal posts Remove. */
    public boolean curePotionEffects(ItemStack curativeItem) {
        boolean cured = false;
        for (MobEffectInstance instance : m_21220_())
            if (instance.m_19544_().getCurativeItems().stream().anyMatch(s -> s.m_41720_() == curativeItem.m_41720_())) cured |= m_21195_(instance.m_19544_());
        return cured;
    }

    protected void tickEffects() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance == null || instance.tick(this)) continue;
            MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
            if (activeEffects.get(effect) == instance) {
                activeEffects.remove(effect);
                effect.m_6386_(this, attributes, instance.m_19564_());
            }
        }
    }

    /**
     * Nothing moves here: deltaMovement is never applied to the position and there is no AI or
     * travel step, unlike Minecraft, whose living tick runs aiStep to move the entity.
     */
    @Override public void m_8119_() { // tick
        super.m_8119_();
        if (dead) { if (!(this instanceof Player) && ++deathTime >= 20) m_146870_(); return; }
        tickEffects();
        CuriosInventory.tickAll(this); // worn curios: curioTick and their attribute modifiers
    }

    // ---- combat
    @Override public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_9236_().f_46443_ || m_213877_() || isDeadOrDying()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean applied;
        if (f_19802_ > 10) { // still invulnerable from the last hit: only the part above it counts
            if (amount <= lastHurt) return false;
            applied = actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            applied = actuallyHurt(source, amount);
            Entity attacker = source.m_7639_(); // a fresh hit knocks the target away from its attacker
            if (attacker != null) m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        if (isDeadOrDying()) die(source);
        // Returns whether health actually dropped, whereas Minecraft returns true for any
        // unblocked hit past the invulnerability check even when a hurt or damage handler cancels
        // it; no totem is checked before death either.
        return applied;
    }

    protected boolean actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0) return false;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = m_6515_(source, amount);
        float absorbed = Math.min(amount, absorption); // absorption hearts take the damage first
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (amount <= 0) return false;
        setHealth(health - amount);
        return true;
    }

    /** Armor: damage x (1 - clamp(armor - damage / (2 + toughness / 4), armor / 5, 20) / 25). */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.bypassesArmor()) return amount;
        float armor = (float) attributeOr(Attributes.f_22284_), toughness = (float) attributeOr(Attributes.f_22285_);
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
        return amount * (1.0F - effective / 25.0F);
    }
    private double attributeOr(Attribute attribute) { AttributeInstance i = m_21051_(attribute); return i == null ? 0 : i.m_22135_(); }

    /** getDamageAfterMagicAbsorb: Resistance takes 20 % per level (amplifier + 1). */
    protected float m_6515_(DamageSource source, float amount) {
        amount = MixinApplier.modifyVariable(this, "getDamageAfterMagicAbsorb", amount, source, amount); // the mixins' @ModifyVariable handlers
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        // No armor enchantment protection follows Resistance here, unlike Minecraft, which applies
        // it next unless the source bypasses enchantments.
        if (resistance != null) amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        return amount;
    }

    protected void die(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Only the flag is set here: no loot, experience or kill credit is given, unlike
        // Minecraft's die.
        dead = true;
    }

    public void m_147240_(double strength, double x, double z) { // knockback
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength(); x = event.getRatioX(); z = event.getRatioZ();
        // Strength is not scaled by knockback resistance here, unlike Minecraft, which multiplies
        // it by one minus that attribute before this check.
        if (strength <= 0) return;
        Vec3 v = m_20184_(), push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - push.f_82481_);
        f_19864_ = true;
    }
}
