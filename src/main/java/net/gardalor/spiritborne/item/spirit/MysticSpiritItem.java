package net.gardalor.spiritborne.item.spirit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.gardalor.spiritborne.config.SpiritborneConfig;
import net.gardalor.spiritborne.item.ModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relic lifecycle: the first use rolls a potential and a task. Progress is kept under
 * TASK_PROGRESS_KEY. Once TASK_DONE_KEY is true, a use replaces the relic with a random spirit
 * carrying the same potential.
 */
public class MysticSpiritItem extends Item {

    private static final Logger LOGGER = LoggerFactory.getLogger("spiritborne");
    protected static final String DEFINED_KEY = "spiritborne.item.defined";
    protected static final String TASK_DEFINED_KEY = "spiritborne.task.defined";
    public static final String TASK_DONE_KEY = "spiritborne.task.done";
    /**
     * Stored on the player's persistent data, not on the stack, so the repeat exclusion spans
     * every relic that player claims.
     */
    private static final String LAST_SPIRIT_KEY = "spiritborne.last_spirit"; // tracks which spirit was given last

    public static final String POTENTIAL_KEY = "spiritborne.spirit.potential";
    public static final String TASK_TYPE_KEY = "spiritborne.task.type";
    public static final String TASK_AMOUNT_KEY = "spiritborne.task.amount";
    public static final String TASK_PROGRESS_KEY = "spiritborne.task.progress";

    public static final String TASK_TYPE_KILL_HOSTILES = "kill_hostiles";
    public static final String TASK_TYPE_FEED_EXPERIENCE = "feed_experience";

    public static final String MSG_ITEM_DEFINED = "§cThe Relic has revealed its desire with %d%% potential.";
    public static final String MSG_TASK_DONE = "§aThe relic's desire has been fulfilled!";
    public static final String MSG_TASK_KILL_HOSTILES_PROGRESS = "§fYou have slain a hostile mob for the relic. §a[%d / %d]";
    public static final String MSG_TASK_FEED_EXPERIENCE_PROGRESS = "§fYou have fed §a%d experience points §fto the relic. §a[%d / %d]";

    private static final int MIN_TASK_KILL_HOSTILES_AMOUNT = 25;
    private static final int MAX_TASK_KILL_HOSTILES_AMOUNT = 50;
    private static final int MIN_TASK_FEED_EXP_AMOUNT = 125;
    private static final int MAX_TASK_FEED_EXP_AMOUNT = 250;

    public MysticSpiritItem(Properties properties) {
        super(properties);
    }

    // Defines the item if it hasn't been defined yet
    public void defineRelic(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        itemTag.m_128379_(DEFINED_KEY, true);
        definePotentialThenTask(itemStack);
    }

    // Undefines the item
    public ItemStack undefineRelic(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        itemTag.m_128379_(DEFINED_KEY, false);
        return itemStack;
    }

    public boolean isRelicDefined(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        return itemTag.m_128471_(DEFINED_KEY);
    }

    public boolean isTaskDone(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        return itemTag.m_128471_(TASK_DONE_KEY);
    }

    // Generates a random potential for the item, then its task
    public void definePotentialThenTask(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        // Randomly generate a potential value, more likely to be low
        Random random = new Random();
        double rand = random.nextDouble(); // Generates a random double between 0 and 1
        // rand is in [0, 1), so 99·rand² is in [0, 99) and the potential is 1 to 99, never 100.
        // Example: rand 0.5 gives 99·0.25 = 24.75, floored to 24, so the potential is 25.
        int potential = 1 + (int) Math.floor(99 * rand * rand); // Square the random number to bias towards lower values
        itemTag.m_128405_(POTENTIAL_KEY, potential);
        // The task amount scales with the potential, so the potential must be stored first.
        defineTask(itemStack);
    }

    // Generates a task for the item based on its potential (affects amount needed)
    public void defineTask(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        // Randomly pick a task type
        Random random = new Random();
        // nextInt(2) yields only 0 or 1, so one of the two branches below always runs.
        int taskType = random.nextInt(2); // 0 for killing hostiles, 1 for feeding experience

        int potential = getPotential(itemStack);

        if (taskType == 0) {
            // Task: Kill hostile mobs, amount needed depends on potential
            int killRange = MAX_TASK_KILL_HOSTILES_AMOUNT - MIN_TASK_KILL_HOSTILES_AMOUNT;
            // Amount = 25 + (int)(25·p/100). Potential 1 gives 25, 50 gives 37, 99 gives 49 (24.75
            // truncated), so 50 is never reached.
            int killAmountByPercent = MIN_TASK_KILL_HOSTILES_AMOUNT + (int)(killRange *(potential / 100.0D));

            itemTag.m_128359_(TASK_TYPE_KEY, TASK_TYPE_KILL_HOSTILES);
            itemTag.m_128405_(TASK_AMOUNT_KEY, killAmountByPercent);
            itemTag.m_128405_(TASK_PROGRESS_KEY, 0);
        } else if (taskType == 1) {
            // Task: Feed experience, amount needed depends on potential
            int expRange = MAX_TASK_FEED_EXP_AMOUNT - MIN_TASK_FEED_EXP_AMOUNT;
            // Amount = 125 + (int)(125·p/100). Potential 25 gives 125 + 31 = 156, and 99 gives 125
            // + 123 = 248.
            int expAmountByPercent = MIN_TASK_FEED_EXP_AMOUNT + (int)(expRange * (potential / 100.0D));

            itemTag.m_128359_(TASK_TYPE_KEY, TASK_TYPE_FEED_EXPERIENCE);
            itemTag.m_128405_(TASK_AMOUNT_KEY, expAmountByPercent);
            itemTag.m_128405_(TASK_PROGRESS_KEY, 0);
        }
        //start requirement as not done
        itemTag.m_128379_(TASK_DEFINED_KEY,true);
        // Every (re)definition starts the task as not done, so a finished relic that is redefined
        // must be fulfilled again.
        itemTag.m_128379_(TASK_DONE_KEY, false);
    }

    public int getPotential(ItemStack itemStack) {
        CompoundTag itemTag = itemStack.m_41784_();
        return itemTag.m_128451_(POTENTIAL_KEY);
    }

    // Shows the enchantment glint once the item's task is done
    @Override
    public boolean m_5812_(ItemStack itemStack) {
        return isTaskDone(itemStack);
    }

    // Handles when the task is done
    public void onTaskDone(ItemStack itemStack, Player player) {
        CompoundTag itemTag = itemStack.m_41784_();
        // Play a sound and notify the player
        player.m_5496_(SoundEvents.f_11887_, 1.0F, 1.0F);
        player.m_5661_(Component.m_237113_(MSG_TASK_DONE), true);

        itemTag.m_128379_(TASK_DONE_KEY, true);
    }

    /**
     * The feed message fills both its first and second %d with the running progress. An
     * unrecognised task type sends nothing.
     */
    public void UpdateMessageProgress(ItemStack itemStack, Player player) {
        CompoundTag itemTag = itemStack.m_41784_();
        String taskType = itemTag.m_128461_(TASK_TYPE_KEY);
        int amount = itemTag.m_128451_(TASK_AMOUNT_KEY);
        int progress = itemTag.m_128451_(TASK_PROGRESS_KEY);

        if (taskType.equals(TASK_TYPE_KILL_HOSTILES)) {
            player.m_5661_(Component.m_237113_(String.format(MSG_TASK_KILL_HOSTILES_PROGRESS, progress, amount)),true);
        } else if (taskType.equals(TASK_TYPE_FEED_EXPERIENCE)) {
            player.m_5661_(Component.m_237113_(String.format(MSG_TASK_FEED_EXPERIENCE_PROGRESS, progress, progress, amount)), true);
        }
    }

    //Adds information to the inventory menu item description
    @Override
    public void m_7373_(ItemStack itemStack, @Nullable Level world, List<Component> tooltip, TooltipFlag context) {
        // Order matters: undefined relics and finished relics return early, so the remaining lines
        // are for a defined relic with an open task.
        if (!isRelicDefined(itemStack)) {
            tooltip.add(Component.m_237113_("§7Right-click to reveal this relic's desire."));
            return; // Exit the method early
        }
        if (isTaskDone(itemStack)){
            tooltip.add(Component.m_237113_("§6Right-click to claim your mysterious spirit!"));
            return; // Exit the method early
        }
        if (isRelicDefined(itemStack)) {
            CompoundTag itemTag = itemStack.m_41783_();

            tooltip.add(Component.m_237113_("§7Satisfy the relic to awaken a mysterious spirit."));
            // Check if the task is defined
            if (itemTag != null && itemTag.m_128471_(TASK_DEFINED_KEY)) {
                String taskType = itemTag.m_128461_(TASK_TYPE_KEY);
                int amount = itemTag.m_128451_(TASK_AMOUNT_KEY);
                int progress = itemTag.m_128451_(TASK_PROGRESS_KEY);

                if (taskType.equals(TASK_TYPE_KILL_HOSTILES)) {
                    tooltip.add(Component.m_237113_("§6Task : §7Slay §c" + amount + " §7hostile mobs."));
                    tooltip.add(Component.m_237113_("§6Progress : §7" + progress + " / " + amount));

                } else if (taskType.equals(TASK_TYPE_FEED_EXPERIENCE)) {
                    tooltip.add(Component.m_237113_("§6Task : §7Feed §a" + amount + " §7experience points."));
                    tooltip.add(Component.m_237113_("§6Progress : §7" + progress + " / " + amount));
                }
            }

            // Display potential (requires the potential of the item)
            tooltip.add(Component.m_237113_("§6Spirit Potential : §a" + getPotential(itemStack) + "%"));
            tooltip.add(Component.m_237113_("§o§8Hold this relic in your offhand to perform its task."));
            tooltip.add(Component.m_237113_(""));
        }
    }

    //  Handles right-click interaction with the item
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        // Defining rolls only on the server, which shows its own potential; the sound plays on
        // both sides. It returns success without looking at the task state.
        if (!isRelicDefined(itemStack)) {
            // 1st right click defines the relic and shows its potential
            if (!level.f_46443_) {
                defineRelic(itemStack);
                player.m_5661_(Component.m_237113_(String.format(MSG_ITEM_DEFINED,getPotential(itemStack))), true);
            }
            player.m_5496_(SoundEvents.f_11871_, 1.0F, 1.0F);

            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
        } else {
            // A defined relic with an open task falls through to the final return and does
            // nothing.
            if (isTaskDone(itemStack)) {
                if (!level.f_46443_) {
                    // 2nd right click summons the spirit
                    ItemStack spiritItemStack = getRandomSpirit(getPotential(itemStack), player);
                    // No spirit enabled: the relic stays as it is.
                    if (spiritItemStack.m_41619_()) return InteractionResultHolder.m_19100_(itemStack);

                    // The relic is shrunk before the hand is overwritten. The spirit is then
                    // placed into the same hand that held the relic.
                    if (!player.m_7500_()) {
                        itemStack.m_41774_(1); // Consumes the item
                    }

                    player.m_21008_(hand, spiritItemStack);

                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12554_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                            20, 0.5D, 0.75D, 0.5D, 0.1D);
                }
                return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
            }
        }
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }




    // Gets the last spirit that was generated, so we can exclude it from the next roll
    private String getLastSpirit(Player player) {
        return player.getPersistentData().m_128461_(LAST_SPIRIT_KEY);
    }

    // Sets the last spirit so it's excluded from the next roll
    private void setLastSpirit(Player player, String spiritId) {
        player.getPersistentData().m_128359_(LAST_SPIRIT_KEY, spiritId);
    }

    // Randomly selects a spirit item to transform the relic into
    private ItemStack getRandomSpirit(int potential, Player player) {
        // The pool is rebuilt from config on every claim. The wizard spirit needs irons_spellbooks
        // or mmorpg loaded as well as its flag. With no spirit enabled, nothing is rolled.
        List<Supplier<? extends Item>> spirits = new ArrayList<>();

        if((ModList.get().isLoaded("irons_spellbooks") || ModList.get().isLoaded("mmorpg"))
                && SpiritborneConfig.COMMON.enableWizardSpiritInMysticRelic.get())
            spirits.add(ModItems.WIZARDS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableWarriorSpiritInMysticRelic.get())
            spirits.add(ModItems.WARRIORS_SPIRIT);

        if (SpiritborneConfig.COMMON.enablePaladinSpiritInMysticRelic.get())
            spirits.add(ModItems.PALADINS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableAssassinSpiritInMysticRelic.get())
            spirits.add(ModItems.ASSASSINS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableBerserkerSpiritInMysticRelic.get())
            spirits.add(ModItems.BERSERKERS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableVampireSpiritInMysticRelic.get())
            spirits.add(ModItems.VAMPIRES_SPIRIT);

        if (SpiritborneConfig.COMMON.enableButcherSpiritInMysticRelic.get())
            spirits.add(ModItems.BUTCHERS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableCowboySpiritInMysticRelic.get())
            spirits.add(ModItems.COWBOYS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableBardSpiritInMysticRelic.get())
            spirits.add(ModItems.BARDS_SPIRIT);

        if (SpiritborneConfig.COMMON.enableRogueSpiritInMysticRelic.get())
            spirits.add(ModItems.ROGUES_SPIRIT);

        // Exclude the last spirit to avoid repeats
        String lastSpiritId = getLastSpirit(player);
        List<Supplier<? extends Item>> availableSpirits = spirits;
        // The last spirit is excluded only when more than one is enabled and a previous id exists.
        // With a single enabled spirit, repeats are allowed.
        if (spirits.size() > 1 && !lastSpiritId.isEmpty()) {
            availableSpirits = spirits.stream()
                    .filter(s -> !s.get().m_5524_().equals(lastSpiritId))
                    .toList();
            // Safety fallback in case all were filtered
            if (availableSpirits.isEmpty()) {
                availableSpirits = spirits;
            }
        }

        if (availableSpirits.isEmpty()) return ItemStack.f_41583_;
        int index = new Random().nextInt(availableSpirits.size());
        ItemStack spiritStack = new ItemStack(availableSpirits.get(index).get());
        // The spirit receives the relic's potential unchanged, 1 to 99.
        spiritStack.m_41784_().m_128405_(POTENTIAL_KEY, potential);

        // Remember this spirit so it's excluded next time
        setLastSpirit(player, spiritStack.m_41720_().m_5524_());

        return spiritStack;
    }

}
