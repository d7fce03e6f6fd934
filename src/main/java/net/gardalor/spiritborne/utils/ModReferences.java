/*
 * Holds fixed identifiers shared across the mod: UUID constants grouped as attribute ids, and
 * ResourceLocation ids of status effects from this mod and from other namespaces. Each value is
 * built once at class load, so every use sees the same UUID or id object, and nothing here checks
 * that the named attributes or effects exist.
 */
package net.gardalor.spiritborne.utils;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * The class has only static constants and is used through its fields, not through instances.
 */
public class ModReferences {
    //ATTRIBUTE IDS
    public static final UUID HEALTH_BOOST = UUID.fromString("1d1a82d8-c9d2-11ed-afa1-0242ac120002");
    /**
     * UUID.fromString parses each string during class initialisation, so a malformed string would
     * throw and make the whole class fail to load.
     */
    public static final UUID ARMOR = UUID.fromString("fc288a2b-68db-4f82-a9ff-1b4ad901f656");
    public static final UUID ARMOR_TOUGHNESS = UUID.fromString("2d0e2325-3b1f-42cb-ba50-4c4bc257058f");
    public static final UUID MOVEMENT_SPEED = UUID.fromString("17ade16b-4ba3-41c9-b8ab-5a014593069a");
    public static final UUID ATTACK_DAMAGE = UUID.fromString("d0e0beec-8ca7-4368-87e9-756be1c8be13");
    public static final UUID ATTACK_SPEED = UUID.fromString("40869c27-7764-4573-96d7-8d5fd262a5b9");
    /**
     * Because these UUIDs are parsed from constant strings, the same values come back on every
     * run, unlike UUID.randomUUID, so anything keyed on them stays the same across restarts.
     */
    public static final UUID DODGE_CHANCE = UUID.fromString("004fbf3a-e059-4aad-b686-97b1571239c6");
    public static final UUID LIFE_STEAL = UUID.fromString("d66f7d41-d7c3-4b4e-97ab-dc2645549a4a");
    public static final UUID CURRENT_HP_DAMAGE = UUID.fromString("289a0de6-719f-491c-a289-2e168b24ddde");
    public static final UUID CRITICAL_CHANCE = UUID.fromString("fc66112a-6f12-466f-b3bc-306234b7afe6");
    public static final UUID CRITICAL_DAMAGE = UUID.fromString("0b57e86f-971d-4e19-a0e4-6b72f0097dde");
    public static final UUID ARROW_DAMAGE = UUID.fromString("4a104970-388c-4b0b-b144-578dbcea7d7c");
    public static final UUID ARROW_VELOCITY =  UUID.fromString("87a6cbce-9f7e-46fe-89a0-c7e789f82ea9");
    public static final UUID DRAW_SPEED = UUID.fromString("d87c0909-8d21-473e-9598-3ff0313f4846");
    public static final UUID SPELL_POWER = UUID.fromString("8ca7aa49-18d1-4c19-bd77-41e296c811fe");
    public static final UUID SPELL_RESIST = UUID.fromString("c879d3da-1088-4913-b0e7-841871115660");
    public static final UUID MANA_REGEN = UUID.fromString("226b31bd-260e-42fa-be78-95921929bcfe");
    public static final UUID BLOOD_SPELL_POWER = UUID.fromString("acfab260-a373-4da2-bec4-50973cdef744");
    public static final UUID HOLY_SPELL_POWER = UUID.fromString("cc081b54-f9e9-4f51-92ab-bcf1fc79f25b");
    public static final UUID INNATE_HEALING_CIRCLE = UUID.fromString("a44bbd91-a6dc-4a78-a755-077b8d50fc1d");
    public static final UUID ROLL_COUNT = UUID.fromString("886cacad-5062-4c68-9fa8-cf28b0d13406");
    public static final UUID ROLL_DISTANCE = UUID.fromString("7afb77c7-6e43-4d96-a4a8-a1ca298d3db6");
    public static final UUID ROLL_RECHARGE = UUID.fromString("8b1263da-9584-4e4b-9730-3c320618e461");
    public static final UUID PROJECTILE_CRIT_CHANCE = UUID.fromString("bf07b677-5827-4519-850c-f6faf31ba726");
    public static final UUID WILL = UUID.fromString("09dd2e56-7470-4f0a-8149-621e66acd6f4");
    public static final UUID AMPLIFY_BUFF = UUID.fromString("b70871a6-93f1-4c7c-86c3-e08d2689b0d6");

    //STATUS IDS
    public static final ResourceLocation AntiHealEffect = new ResourceLocation("relics", "anti_heal");
    /**
     * A ResourceLocation only names an id; whether the relics, attributeslib or irons_spellbooks
     * effect exists is decided when something looks it up, and that depends on the mod being
     * present.
     */
    public static final ResourceLocation BleedingAttributeslibEffect = new ResourceLocation("attributeslib", "bleeding");
    public static final ResourceLocation ChargedEffect = new ResourceLocation("irons_spellbooks", "charged");

    //STATUS IDS - Custom
    public static final ResourceLocation FracturedEffect = new ResourceLocation("spiritborne", "fractured");
    public static final ResourceLocation HarmonicFlowEffect = new ResourceLocation("spiritborne", "harmonic_flow");
    public static final ResourceLocation Dissonance = new ResourceLocation("spiritborne", "dissonance");
    public static final ResourceLocation ActiveAbilityCooldownEffect = new ResourceLocation("spiritborne", "active_ability_cooldown");
    /**
     * These two use the spiritborne_core namespace, not spiritborne, so they resolve only against
     * entries registered under that namespace.
     */
    public static final ResourceLocation BloodlustEffect = new ResourceLocation("spiritborne_core","bloodlust");
    public static final ResourceLocation RageEffect = new ResourceLocation("spiritborne_core","rage");
}
