/*
 * Builds one operator-gated command tree under the spiritborne literal, with three branches. The
 * debug branch passes an amount to the Mine and Slash resource, stat and damage helpers. The
 * spirit branch edits the Spirit Curio held in the main hand. The mysticSpiritRelic branch forces
 * a relic task or sets its potential. Each argument is read back by the name it was declared
 * under, so renaming a node means renaming its getter call too. Debug and spirit handlers return 1
 * even when nothing changed, while relic handlers return 0 when their checks fail.
 */
package net.gardalor.spiritborne;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.robertx22.mine_and_slash.uncommon.enumclasses.Elements;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.MysticSpiritItem;
import net.gardalor.spiritborne.item.spirit.base.AdditionalModifierRegistry;
import net.gardalor.spiritborne.item.spirit.base.BaseSpiritCurioItem;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashDamageHelper;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashResourceConsumer;
import net.gardalor.spiritborne.mnsIntegration.MineAndSlashStatsHelper;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the static register method and keeps no state between command runs.
 */
public class ModCommands {

    /**
     * Adds the whole tree with a single dispatcher.register call; none of these commands exist
     * until a caller passes in the dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Root node; the permission requirement attached to it is checked before any child node
        // can be reached, so it gates every branch below.
        dispatcher.register(
                Commands.m_82127_("spiritborne")
                        .requires(cs -> cs.m_6761_(2)) // op-only

                        /* ------------------- DEBUG -------------------- */
                        .then(Commands.m_82127_("debug")
                                .then(Commands.m_82127_("mns_compat_debug")
                                        .then(Commands.m_82127_("consume_health")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // consume_health spends the amount through the
                                                            // resource consumer, then reads health back, so the
                                                            // message shows the values after spending.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.consumeHealth(player, amount);
                                                            // Both readings are cast to int, which drops the
                                                            // fraction; for example 37.8 current health is
                                                            // reported as 37.
                                                            int currentHealth = (int) MineAndSlashStatsHelper.getCurrentHealth(player);
                                                            int maxHealth = (int) MineAndSlashStatsHelper.getMaxHealth(player);
                                                            player.m_213846_(Component.m_237113_("Current Health: " + currentHealth + ", Max Health: " + maxHealth));
                                                            // Returning 1 reports one success to the dispatcher
                                                            // no matter what the consumer did with the amount.
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("consume_mana")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // consume_mana follows the same order as
                                                            // consume_health but reports only current mana,
                                                            // again truncated to an int.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.consumeMana(player, amount);
                                                            // Read after consumeMana returns, so the message
                                                            // reflects the spend.
                                                            int currentMana = (int) MineAndSlashStatsHelper.getCurrentMana(player);
                                                            player.m_213846_(Component.m_237113_("Current Mana: " + currentMana));
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("consume_energy")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // consume_energy passes the amount on and sends no
                                                            // message back to the player.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.consumeEnergy(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("consume_magic_shield")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // Same silent pattern for magic shield; the integer
                                                            // argument has no bounds, so negative or zero
                                                            // amounts reach the consumer as typed.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.consumeMagicShield(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("restore_health")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // restore_health, restore_mana and restore_energy
                                                            // each pass the amount to the matching restore
                                                            // method and send no reply.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.restoreHealth(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("restore_mana")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // Only the target method differs from
                                                            // restore_health; argument parsing and the return
                                                            // value are the same.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.restoreMana(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("restore_energy")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // Unbounded integer here as well, so any value the
                                                            // parser accepts reaches restoreEnergy.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.restoreEnergy(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )

                                        /* --- restoreHealthWithEvents --- */
                                        .then(Commands.m_82127_("restore_health_with_events")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // Goes to restoreHealthWithEvents instead of
                                                            // restoreHealth, so which restore path runs depends
                                                            // only on which literal was typed.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashResourceConsumer.restoreHealthWithEvents(player, amount);
                                                            return 1;
                                                        })
                                                )
                                        )

                                        /* --- sacrificeHealthForPower --- */
                                        .then(Commands.m_82127_("sacrificeHealthForPower")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("power", IntegerArgumentType.integer())
                                                                .executes(ctx -> {
                                                                    // Both integers are required; typing only amount
                                                                    // stops at a node without an executes and fails to
                                                                    // parse.
                                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                                    int power = IntegerArgumentType.getInteger(ctx, "power");
                                                                    // amount and power are forwarded unchanged and in
                                                                    // that order.
                                                                    MineAndSlashResourceConsumer.sacrificeHealthForPower(player, amount, power);

                                                                    // The reply is a fixed text and says nothing about
                                                                    // the outcome of the call above.
                                                                    player.m_213846_(Component.m_237113_("Hello from Spiritborne!"));

                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                        .then(Commands.m_82127_("get_current_mana")
                                                .executes(ctx -> {
                                                    // Unlike consume_mana, the float is printed as it
                                                    // is, so decimals appear in the message.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    float currentMana = MineAndSlashStatsHelper.getCurrentMana(player);
                                                    player.m_213846_(Component.m_237113_("Current Mana : " + currentMana));
                                                    return 1;
                                                })
                                                )
                                        /* --- getStatValueByGUID (String) --- */
                                        .then(Commands.m_82127_("get_stat_value_by_guid")
                                                .then(Commands.m_82129_("guid", StringArgumentType.string())
                                                        .executes(ctx -> {
                                                            // StringArgumentType.string() accepts a single
                                                            // unquoted word or a quoted phrase, so a GUID
                                                            // containing spaces or other characters outside the
                                                            // unquoted set must be wrapped in quotes.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            String guid = StringArgumentType.getString(ctx, "guid");
                                                            MineAndSlashStatsHelper.getStatByGUID(player, guid);
                                                            // The displayed number comes from getStatValue with
                                                            // the same GUID string.
                                                            player.m_213846_(Component.m_237113_("Stat value for GUID '" + guid + "': " + MineAndSlashStatsHelper.getStatValue(player,guid)));
                                                            return 1;
                                                        })
                                                )
                                        )

                                        .then(Commands.m_82127_("damageSelf")
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> {
                                                            // Hurts the calling player by the amount as Physical
                                                            // element damage through the damage helper.
                                                            ServerPlayer player = ctx.getSource().m_81375_();
                                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                            MineAndSlashDamageHelper.damageSelf(player, amount, Elements.Physical);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(Commands.m_82127_("test_aoe_damage")
                                                .then(Commands.m_82129_("radius", DoubleArgumentType.doubleArg(1, 10))
                                                        .then(Commands.m_82129_("damage", FloatArgumentType.floatArg(1, 1000))
                                                                .executes(ctx -> {
                                                                    // The argument types bound radius to 1–10 and damage
                                                                    // to 1–1000. Out-of-range input is rejected during
                                                                    // parsing, before this body runs.
                                                                    ServerPlayer player = ctx.getSource().m_81375_();

                                                                    double radius = DoubleArgumentType.getDouble(ctx, "radius");
                                                                    float damage = FloatArgumentType.getFloat(ctx, "damage");

                                                                    // The same static AOE method serves this node and
                                                                    // the no-argument fallback below; only the inputs
                                                                    // differ.
                                                                    AssassinsSpiritItem.AssassinAOEDamage(player, radius, damage);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                                // Provide a default if no args are given
                                                .executes(ctx -> {
                                                    // Runs when test_aoe_damage is typed alone. Typing
                                                    // only a radius matches a node with no executes, so
                                                    // that form fails to parse.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    double defaultRadius = 3.0; // default radius
                                                    float defaultDamage = 50f;  // default damage
                                                    // Uses the fixed 3.0 radius and 50 damage from the
                                                    // locals above.
                                                    AssassinsSpiritItem.AssassinAOEDamage(player, defaultRadius, defaultDamage);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                        .requires(cs -> cs.m_6761_(2)) // op-only

                        /* ------------------- /spirit MODIFIERS -------------------- */
                        .then(Commands.m_82127_("spirit")
                                .then(Commands.m_82127_("setSpiritPotential")
                                        .then(Commands.m_82129_("potential", IntegerArgumentType.integer(0, 100))
                                                .executes(ctx -> {
                                                    // The argument type limits potential to 0–100, so
                                                    // setBasePotential never receives a value outside
                                                    // that range from this path.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    int potential = IntegerArgumentType.getInteger(ctx, "potential");
                                                    // Get the held item (assume main hand)
                                                    ItemStack held = player.m_21205_();
                                                    // The pattern match checks the item type and binds
                                                    // spiritItem in one step. Any other item, including
                                                    // an empty hand, takes the else branch.
                                                    if (held.m_41720_() instanceof BaseSpiritCurioItem spiritItem) {
                                                        spiritItem.setBasePotential(held, potential);
                                                        // Echoes the requested value, not a value read back
                                                        // from the stack.
                                                        player.m_213846_(Component.m_237113_("Set Spirit Potential to " + potential + "%"));
                                                    } else {
                                                        player.m_213846_(Component.m_237113_("You must hold a Spirit Curio item!"));
                                                    }
                                                    // Returns 1 on both branches, so the dispatcher
                                                    // counts a refusal as a success too.
                                                    return 1;
                                                })
                                        )
                                )

                                .then(Commands.m_82127_("rerollAllQualityModifiers")
                                        .executes(ctx -> {
                                            // rerollAllQualityModifiers generates a new seed from
                                            // the stack's current potential and the item's dynamic
                                            // modifier count, then overwrites the stored seed.
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // Get the held item (assume main hand)
                                            ItemStack held = player.m_21205_();
                                            if (held.m_41720_() instanceof BaseSpiritCurioItem spiritItem) {

                                                CompoundTag tag = held.m_41784_();
                                                // The seed depends on the potential at call time, so
                                                // change the potential first if the reroll should
                                                // use the new value.
                                                String qualitySeed = spiritItem.generateModifierQualitySeed(spiritItem.getPotential(held), spiritItem.getDynamicModifierAmount());

                                                // Must use the same key customQualitySeed writes,
                                                // because both commands edit the same stored seed.
                                                tag.m_128359_("spiritborne.spirit.qualityseed", qualitySeed);
                                                // Shows the new seed so it can be passed back later
                                                // through customQualitySeed.
                                                player.m_213846_(Component.m_237113_("Rerolled : " + qualitySeed));
                                            } else {
                                                player.m_213846_(Component.m_237113_("You must hold a Spirit Curio item!"));
                                            }
                                            return 1;
                                        })
                                )

                                .then(Commands.m_82127_("customQualitySeed")
                                        .then(Commands.m_82129_("qualitySeed", StringArgumentType.string())
                                                .executes(ctx -> {
                                                    // customQualitySeed stores the typed string
                                                    // unchanged. Nothing here checks its shape, so the
                                                    // caller must supply a seed in the format that
                                                    // readers of this key expect.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    // Get the custom seed
                                                    String qualitySeed = StringArgumentType.getString(ctx, "qualitySeed");

                                                    // Get the held item (assume main hand)
                                                    ItemStack held = player.m_21205_();
                                                    // Same held-item check as the other spirit commands;
                                                    // a non-curio stack is left untouched.
                                                    if (held.m_41720_() instanceof BaseSpiritCurioItem spiritItem) {

                                                        CompoundTag tag = held.m_41784_();
                                                        // Replaces any seed already stored under this key.
                                                        tag.m_128359_("spiritborne.spirit.qualityseed", qualitySeed);
                                                        player.m_213846_(Component.m_237113_("Set Quality Seed to : " + qualitySeed));
                                                    } else {
                                                        player.m_213846_(Component.m_237113_("You must hold a Spirit Curio item!"));
                                                    }
                                                    return 1;
                                                })
                                        )
                                )

                                .then(Commands.m_82127_("rollAdditionalModifier")
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                .executes(ctx -> {
                                                    // rollAdditionalModifier has the registry build a
                                                    // new list for this stack and stores it back on the
                                                    // stack.
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    // Get the amount of modifiers to roll
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");

                                                    // Get the held item (assume main hand)
                                                    ItemStack held = player.m_21205_();
                                                    // spiritItem is bound but not used further; both
                                                    // calls below are static and take the stack itself.
                                                    if (held.m_41720_() instanceof BaseSpiritCurioItem spiritItem) {

                                                        // The unbounded amount is passed straight to the
                                                        // registry, which decides what zero or negative
                                                        // values produce.
                                                        ListTag tag = AdditionalModifierRegistry.generateRandomAdditionalModifiers(held, amount);
                                                        // Stores the list produced above on the held stack
                                                        // through the static setter.
                                                        BaseSpiritCurioItem.setListTagAdditionalModifiers(held, tag);

                                                        player.m_213846_(Component.m_237113_("Rolled Additional Modifier"));
                                                    } else {
                                                        player.m_213846_(Component.m_237113_("You must hold a Spirit Curio item!"));
                                                    }
                                                    return 1;
                                                })
                                        )
                                )
                        )

                        /* ------------------- /mysticSpiritRelic MODIFIERS -------------------- */
                        .then(Commands.m_82127_("mysticSpiritRelic")
                                .then(Commands.m_82127_("forceFinishTask")
                                        .executes(ctx -> {
                                            // forceFinishTask refuses anything other than a
                                            // defined Mystic Spirit Relic, and returns 0 on each
                                            // refusal so the command reports failure.
                                            ServerPlayer player = ctx.getSource().m_81375_();

                                            ItemStack held = player.m_21205_();
                                            // The § codes color the reply: §c red for refusals, §a
                                            // green for success.
                                            if (!(held.m_41720_() instanceof MysticSpiritItem mysticItem)) {
                                                player.m_213846_(Component.m_237113_("§cYou must hold a Mystic Spirit Relic!"));
                                                return 0;
                                            }

                                            CompoundTag tag = held.m_41784_();

                                            // The undefined-relic check comes before any tag
                                            // write, so an undefined relic never gets the done
                                            // flag.
                                            if (!mysticItem.isRelicDefined(held)) {
                                                player.m_213846_(Component.m_237113_("§cRelic must be defined first!"));
                                                return 0;
                                            }

                                            // The done flag is written before onTaskDone is
                                            // called, so that handler runs with the flag already
                                            // set on the stack.
                                            tag.m_128379_("spiritborne.task.done", true);
                                            mysticItem.onTaskDone(held, player);
                                            player.m_213846_(Component.m_237113_("§aForced task completion!"));
                                            // Returns 1 only after both the flag write and the
                                            // onTaskDone call have happened.
                                            return 1;
                                        })
                                )
                                .then(Commands.m_82127_("setMysticSpiritRelicPotential")
                                        .then(Commands.m_82129_("potential", IntegerArgumentType.integer(1, 100))
                                                .executes(ctx -> {
                                                    ServerPlayer player = ctx.getSource().m_81375_();
                                                    // Accepts 1–100. The lower bound is one higher than
                                                    // the 0 allowed by setSpiritPotential.
                                                    int potential = IntegerArgumentType.getInteger(ctx, "potential");

                                                    ItemStack held = player.m_21205_();
                                                    // Same type guard as forceFinishTask; a wrong item
                                                    // returns 0 before the tag is read.
                                                    if (!(held.m_41720_() instanceof MysticSpiritItem mysticItem)) {
                                                        player.m_213846_(Component.m_237113_("§cYou must hold a Mystic Spirit Relic!"));
                                                        return 0;
                                                    }

                                                    CompoundTag tag = held.m_41784_();
                                                    // Same defined-relic guard, checked before the
                                                    // potential is written.
                                                    if (!mysticItem.isRelicDefined(held)) {
                                                        player.m_213846_(Component.m_237113_("§cRelic must be defined first!"));
                                                        return 0;
                                                    }

                                                    // Writes the int directly under the potential key
                                                    // rather than calling a setter on the item.
                                                    tag.m_128405_("spiritborne.spirit.potential", potential);
                                                    player.m_213846_(Component.m_237113_("§aSet Mystic Relic potential to " + potential + "%"));
                                                    return 1;
                                                })
                                        )
                                )
                        )
        );
    }
}
