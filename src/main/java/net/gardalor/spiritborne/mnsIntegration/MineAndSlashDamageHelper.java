/*
 * Wraps Mine and Slash damage events behind one static method per damage style, so callers pass
 * entities and amounts without handling the builder. Most methods build a DamageEvent with
 * EventBuilder.ofDamage, pick attack type, weapon type and play style in setupDamage, set flags or
 * an element in a set callback or directly on the event data, and fire it with Activate.
 * dealVanillaDamageWithMnsOverride instead goes through the vanilla damage call with a tagged
 * source, canTakeMnsDamage is a pure check, and dealPercentageHealthDamage reuses
 * dealElementalDamage.
 */
package net.gardalor.spiritborne.mnsIntegration;

import com.robertx22.mine_and_slash.mixin_ducks.DamageSourceDuck;
import com.robertx22.mine_and_slash.uncommon.effectdatas.DamageEvent;
import com.robertx22.mine_and_slash.uncommon.effectdatas.EventBuilder;
import com.robertx22.mine_and_slash.uncommon.effectdatas.rework.EventData;
import com.robertx22.mine_and_slash.uncommon.enumclasses.AttackType;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;
import com.robertx22.mine_and_slash.uncommon.enumclasses.PlayStyle;
import com.robertx22.mine_and_slash.uncommon.enumclasses.WeaponTypes;
import com.robertx22.mine_and_slash.uncommon.interfaces.EffectSides;
import com.robertx22.mine_and_slash.uncommon.utilityclasses.HealthUtils;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class MineAndSlashDamageHelper {
    /**
     * The caster is passed as both attacker and target, and allowSelfDamage is set in the same
     * callback as the element.
     */
    public static void damageSelf(LivingEntity caster, float amount, Elements element) {
        DamageEvent dmg = EventBuilder.ofDamage(caster, caster, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> {
                    x.setElement(element);
                    x.allowSelfDamage = true;
                })
                .build();
        dmg.Activate();
    }

    public static void dealUnreducedDamage(LivingEntity attacker, LivingEntity target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .build();
        // ATTACK_COOLDOWN is set to 1 on the built event's data after build and before Activate,
        // so it is in place when the event runs.
        dmg.data.setupNumber(EventData.ATTACK_COOLDOWN, 1);
        dmg.Activate();
    }

    /**
     * Same as dealUnreducedDamage, with CRIT also set true inside the builder callback.
     */
    public static void dealCritUnreducedDamage(LivingEntity attacker, LivingEntity target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> x.data.setBoolean(EventData.CRIT, true))
                .build();
        dmg.data.setupNumber(EventData.ATTACK_COOLDOWN, 1);
        dmg.Activate();
    }

    /**
     * Marked as a basic attack, with no element and no weapon type.
     */
    public static void dealBasicDamage(LivingEntity attacker, LivingEntity target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .setIsBasicAttack()
                .build();
        dmg.Activate();
    }

    /**
     * Uses the staff weapon type and the INT play style, unlike the STR helpers, and sets only the
     * element.
     */
    public static void dealElementalDamage(LivingEntity attacker, LivingEntity target, float amount, Elements element) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.staff, PlayStyle.INT)
                .set(x -> x.setElement(element))
                .build();
        dmg.Activate();
    }

    /**
     * offensiveModifier is stored as a string under EventData.SPELL; no spell object is resolved
     * here.
     */
    public static void dealSpellDamage(LivingEntity caster, LivingEntity target, float amount, Elements element, String offensiveModifier) {
        DamageEvent dmg = EventBuilder.ofDamage(caster, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.staff, PlayStyle.INT)
                .set(x -> {
                    x.setElement(element);
                    x.data.setString(EventData.SPELL, offensiveModifier);
                })
                .build();
        dmg.Activate();
    }

    /**
     * areaMultiplier is stored as the AREA_MULTI number on the event data; choosing targets is
     * left to the caller, with one call per target.
     */
    public static void dealAoESpellDamage(LivingEntity caster, LivingEntity target, float amount, Elements element, float areaMultiplier) {
        DamageEvent dmg = EventBuilder.ofDamage(caster, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.staff, PlayStyle.INT)
                .set(x -> {
                    x.setElement(element);
                    x.data.setupNumber(EventData.AREA_MULTI, areaMultiplier);
                })
                .build();
        dmg.Activate();
    }

    /**
     * A dot-type event tagged with the ailment string and with knockback disabled.
     */
    public static void dealDotDamage(LivingEntity attacker, LivingEntity target, float amount, Elements element, String ailment) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.dot, WeaponTypes.none, PlayStyle.INT)
                .set(x -> {
                    x.setElement(element);
                    x.data.setString(EventData.AILMENT, ailment);
                    x.data.setBoolean(EventData.DISABLE_KNOCKBACK, true);
                })
                .build();
        dmg.Activate();
    }

    /**
     * The play style comes from the weapon type's own style field, and the hit always counts as a
     * fully charged basic attack.
     */
    public static void dealMeleeWeaponDamage(Player player, LivingEntity target, float amount, WeaponTypes weaponType) {
        DamageEvent dmg = EventBuilder.ofDamage(player, target, amount)
                .setupDamage(AttackType.hit, weaponType, weaponType.style)
                .setIsBasicAttack()
                .set(x -> x.data.setBoolean(EventData.IS_ATTACK_FULLY_CHARGED, true))
                .build();
        dmg.Activate();
    }

    /**
     * Counts as fully charged only when force reaches 1.0: a force of 0.8 gives false, while 1.0
     * or more gives true.
     */
    public static void dealRangedWeaponDamage(Player player, LivingEntity target, float amount, float force) {
        DamageEvent dmg = EventBuilder.ofDamage(player, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.bow, PlayStyle.DEX)
                .setIsBasicAttack()
                .set(x -> x.data.setBoolean(EventData.IS_ATTACK_FULLY_CHARGED, force >= 1.0F))
                .build();
        dmg.Activate();
    }

    /**
     * bonusAmount is added as source-side bonus elemental damage on top of a sword-typed basic
     * attack.
     */
    public static void dealDamageWithBonusElement(LivingEntity attacker, LivingEntity target, float amount, Elements bonusElement, float bonusAmount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.sword, PlayStyle.STR)
                .setIsBasicAttack()
                .set(x -> x.addBonusEleDmg(bonusElement, bonusAmount, EffectSides.Source))
                .build();
        dmg.Activate();
    }

    /**
     * Like dealCritUnreducedDamage, but with the sword weapon type, the basic attack flag and no
     * attack cooldown set.
     */
    public static void dealCriticalDamage(LivingEntity attacker, LivingEntity target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.sword, PlayStyle.STR)
                .setIsBasicAttack()
                .set(x -> x.data.setBoolean(EventData.CRIT, true))
                .build();
        dmg.Activate();
    }

    /**
     * Builds a plain STR hit with no weapon type and an empty builder callback.
     */
    public static void dealDamageWithMultiplier(LivingEntity attacker, LivingEntity target, float amount, String offensiveModifier, float multiplier) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> {
                })
                .build();
        dmg.Activate();
    }

    /**
     * Both sides must be players; the hit is a sword-typed basic attack.
     */
    public static void dealPvpDamage(Player attacker, Player target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.sword, PlayStyle.STR)
                .setIsBasicAttack()
                .build();
        dmg.Activate();
    }

    public static void dealVanillaDamageWithMnsOverride(DamageSource source, LivingEntity target, float vanillaDamage, float mnsDamage) {
        // A source whose class does not implement DamageSourceDuck throws ClassCastException here.
        DamageSourceDuck duck = ((DamageSourceDuck) source);
        duck.setMnsDamage(mnsDamage);
        // vanillaDamage goes to m_6469_ with the tagged source; mnsDamage was set first so it
        // travels with that source into the call.
        target.m_6469_(source, vanillaDamage);
    }

    /**
     * IS_BASIC_ATTACK is set false explicitly instead of being left out.
     */
    public static void dealMobToPlayerDamage(Mob mob, Player player, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(mob, player, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> x.data.setBoolean(EventData.IS_BASIC_ATTACK, false))
                .build();
        dmg.Activate();
    }

    /**
     * A sword-typed basic attack from the player onto the mob.
     */
    public static void dealPlayerToMobDamage(Player player, Mob mob, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(player, mob, amount)
                .setupDamage(AttackType.hit, WeaponTypes.sword, PlayStyle.STR)
                .setIsBasicAttack()
                .build();
        dmg.Activate();
    }

    /**
     * Knockback is disabled and the hit does not count as a basic attack; no other flag is
     * changed.
     */
    public static void dealSilentDamage(LivingEntity attacker, LivingEntity target, float amount) {
        DamageEvent dmg = EventBuilder.ofDamage(attacker, target, amount)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> {
                    x.data.setBoolean(EventData.DISABLE_KNOCKBACK, true);
                    x.data.setBoolean(EventData.IS_BASIC_ATTACK, false);
                })
                .build();
        dmg.Activate();
    }

    public static boolean canTakeMnsDamage(LivingEntity entity) {
        // A null entity returns false before either method is called; otherwise m_6084_ must be
        // true and m_21223_ must be above zero.
        return entity != null && entity.m_6084_() && entity.m_21223_() > 0;
    }

    public static void dealCurioElementalDamage(Player player, LivingEntity target, float baseDamage, Elements element, float elementalPercent) {
        // Splits baseDamage by percent: a base of 100 at 25 percent gives 25 elemental and 75
        // physical.
        float elementalDamage = baseDamage * (elementalPercent / 100f);
        float physicalDamage = baseDamage - elementalDamage;

        // Only the physical part is the event's amount; the elemental part is carried as bonus
        // damage.
        DamageEvent dmg = EventBuilder.ofDamage(player, target, physicalDamage)
                .setupDamage(AttackType.hit, WeaponTypes.none, PlayStyle.STR)
                .set(x -> {
                    // At 0 percent no bonus element is added, and the full base is dealt as
                    // physical.
                    if (elementalDamage > 0) {
                        x.addBonusEleDmg(element, elementalDamage, EffectSides.Source);
                    }
                })
                .build();
        dmg.Activate();
    }

    public static void dealPercentageHealthDamage(LivingEntity caster, LivingEntity target, float percentageDamage) {
        // Based on current health, not max: 200 current health at 15 percent gives 30 damage,
        // dealt as Shadow through dealElementalDamage.
        float currentHealth = HealthUtils.getCurrentHealth(target);
        float damage = currentHealth * (percentageDamage / 100f);
        dealElementalDamage(caster, target, damage, Elements.Shadow);
    }
}
