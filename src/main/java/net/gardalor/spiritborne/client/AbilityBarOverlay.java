/*
 * Draws timed HUD bars for two abilities and, for the bard one, runs a timing mini-game.
 * activateAssassinBar and activateBardBar each build a fresh instance and register it on the Forge
 * event bus; the isActiveAssassin and isActiveBard flags decide which of its handlers act. The
 * assassin bar reads its expiry tick from AssassinsSpiritItem.abilityExpirationMap on each frame.
 * The bard tick handler moves the indicator, times the failed mark and the pause between notes,
 * and recomputes the remaining duration. Both sides share state with BardsSpiritItem through
 * static maps keyed by the player's UUID, and each instance unregisters itself once its entry is
 * gone.
 */
package net.gardalor.spiritborne.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.gardalor.spiritborne.item.spirit.AssassinsSpiritItem;
import net.gardalor.spiritborne.item.spirit.BardsSpiritItem;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class AbilityBarOverlay {
    private static final ResourceLocation ASSASSINS_BACKGROUND_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/assassin_ability_bar_empty.png");
    private static final ResourceLocation ASSASSINS_FILLED_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/assassin_ability_bar_filled.png");

    private static final ResourceLocation BARDS_BACKGROUND_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/bard_ability_bar_background.png");
    private static final ResourceLocation BARDS_FILLED_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/bard_ability_bar_filled.png");
    private static final ResourceLocation BARDS_INDICATOR_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/bard_ability_bar_indicator.png");
    private static final ResourceLocation BARDS_NOTE_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/bard_note.png");
    private static final ResourceLocation BARDS_NOTE_FAILED_BAR_TEXTURE = new ResourceLocation("spiritborne", "textures/gui/bard_note_failed.png");

    /**
     * Remaining ticks. The assassin render handler rebuilds it every frame as expiration tick
     * minus current tick, and the bard tick handler rebuilds it from the start tick; it is divided
     * by maxDuration to get the fill fraction.
     */
    private long abilityDuration = 0;
    /**
     * Duration given at activation and the denominator of the fill fraction, so the bar is full
     * only when the remaining ticks equal it.
     */
    private int maxDuration = 0;
    private boolean isActiveAssassin = false;
    /**
     * Indicator offset in pixels, stepped by 2 between 0 and 96 once per tick; it has to stay
     * even, because the turn points are found by exact equality with 0 and 96.
     */
    private int bardIndicatorMoving = 0;
    private boolean bardIndicatorIsMovingForward = true;
    private boolean isActiveBard = false;
    /**
     * Starts at 1 and grows by 1.5 on each client tick while the bard start-tick entry exists.
     */
    private float oneSecondDuration = 1;
    /**
     * Ticks the failed-note mark stays; counts down from 10 and is set back to 10 when the mark is
     * cleared.
     */
    private int noteFailedDuration = 10;
    private boolean noteIsQueing = false;
    /**
     * Ticks spent in the pause before the next note; the pause ends when this reaches 40.
     */
    private int noteQueingDuration = 0;
    /**
     * Index of the note being shown, 0 to 4; it rises by one at the end of each pause, and at 5
     * none of the note branches match.
     */
    private int noteSuccessAmount = 0;
    /**
     * Pixel offsets of the five notes from the note origin at backgXposition + 18, set once by
     * startBard.
     */
    private int melodyNoteAtIndex1;
    private int melodyNoteAtIndex2;
    private int melodyNoteAtIndex3;
    private int melodyNoteAtIndex4;
    private int melodyNoteAtIndex5;
    private static final Logger LOGGER = LogUtils.getLogger();


    /**
     * Each call adds another registered instance, and earlier ones stay until their own handler
     * unregisters them. This player's entry in AssassinsSpiritItem.abilityExpirationMap must exist
     * by the next crosshair render, or the handler unregisters the new overlay on its first frame.
     */
    public static void activateAssassinBar(int duration) {
        // Create new overlay for each ability usage
        AbilityBarOverlay assassinOverlay = new AbilityBarOverlay();
        MinecraftForge.EVENT_BUS.register(assassinOverlay);
        assassinOverlay.isActiveAssassin = true;
        assassinOverlay.startAssassin(duration);
    }

    /**
     * The new instance stays alive only while BardsSpiritItem.bardAbilityStartTickMap holds this
     * player, so that entry must be in place by the start of the next client tick.
     */
    public static void activateBardBar(int duration, int melodyNoteAtIndex1, int melodyNoteAtIndex2, int melodyNoteAtIndex3, int melodyNoteAtIndex4, int melodyNoteAtIndex5) {
        // Create new overlay for each ability usage
        AbilityBarOverlay bardOverlay = new AbilityBarOverlay();
        MinecraftForge.EVENT_BUS.register(bardOverlay);
        bardOverlay.isActiveBard = true;
        bardOverlay.startBard(duration, melodyNoteAtIndex1, melodyNoteAtIndex2, melodyNoteAtIndex3, melodyNoteAtIndex4, melodyNoteAtIndex5);
    }

    /**
     * Both fields get the same value, but the render handler overwrites abilityDuration from the
     * expiration map on every frame, so only maxDuration keeps this value.
     */
    private void startAssassin(int duration) {
        this.abilityDuration = duration;
        this.maxDuration = duration;
    }

    private void startBard(int duration, int melodyNoteAtIndex1, int melodyNoteAtIndex2, int melodyNoteAtIndex3, int melodyNoteAtIndex4, int melodyNoteAtIndex5) {
        this.abilityDuration = duration;
        this.maxDuration = duration;

        this.melodyNoteAtIndex1 = melodyNoteAtIndex1;
        this.melodyNoteAtIndex2 = melodyNoteAtIndex2;
        this.melodyNoteAtIndex3 = melodyNoteAtIndex3;
        this.melodyNoteAtIndex4 = melodyNoteAtIndex4;
        this.melodyNoteAtIndex5 = melodyNoteAtIndex5;
    }

    @SubscribeEvent
    public void onRenderAssassinGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // The event fires once per HUD overlay, so the bar is drawn only after the crosshair.
        if (!isActiveAssassin || event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        // While m_91104_ is true or f_91074_ is null nothing is drawn, but the overlay stays
        // registered and carries on in a later frame.
        if (mc.m_91104_() || mc.f_91074_ == null) return;

        UUID playerId = mc.f_91074_.m_20148_();
        // Get the current tick of the client level
        long currentTick = mc.f_91074_.m_9236_().m_46467_();

        if (AssassinsSpiritItem.abilityExpirationMap.containsKey(playerId)) {
            // Get the expiration tick from the item
            long expirationTick = AssassinsSpiritItem.abilityExpirationMap.get(playerId);
            // Example: an expiry at tick 1200 with the current tick at 1160 leaves 40; with
            // maxDuration 100 the fraction below is 0.4.
            abilityDuration = expirationTick - currentTick;

            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();

            // Large bar
            int barWidth = 42;
            int barHeight = 11;

            // Small bar
            int filledBarWidth = 30;
            int filledBarHeight = 11;

            // Position just below the center of the screen
            int backgXposition = screenWidth / 2 - 21;
            // Subtracting half of the 42-pixel width centers the background horizontally; the fill
            // then starts 11 pixels in from its left edge.
            int backgYposition = screenHeight / 2 + 25;

            // Define filled bar start X position
            int filledXposition = backgXposition + 11;

            // Calculate progress
            float progress = (float) abilityDuration / maxDuration;

            // Render the background bar
            RenderSystem.setShaderTexture(0, ASSASSINS_BACKGROUND_BAR_TEXTURE);
            RenderSystem.setShaderTexture(0, ASSASSINS_FILLED_BAR_TEXTURE);

            event.getGuiGraphics().m_280163_(ASSASSINS_BACKGROUND_BAR_TEXTURE, backgXposition, backgYposition, 0, 0, barWidth, barHeight, barWidth, barHeight);

            // Blit the filled portion of the bar
            int filledProgress = (int) (filledBarWidth * progress);
            // With a fraction of 0.4 the width is (int)(30 * 0.4) = 12 pixels. If the current tick
            // passes the expiry while the entry remains, the fraction goes negative and this check
            // skips the fill.
            if (filledProgress > 0) {
                // The texture width is given as 42, so drawing only filledProgress pixels from U 0
                // shows the left part of the fill image.
                event.getGuiGraphics().m_280163_(ASSASSINS_FILLED_BAR_TEXTURE, // Texture
                        filledXposition,                              // Screen X position
                        backgYposition,                               // Screen Y position
                        0,                                    // Texture U offset
                        0,                                    // Texture V offset
                        filledProgress,                               // Width to render (cropped based on progress)
                        barHeight,                                    // Height to render
                        barWidth,                                  // Total width of the texture
                        barHeight                                  // Total height of the texture
                );
            }
        } else {
            // Reached on the first frame after the map entry disappears. Unregistering the object
            // drops all four of its handlers from the bus at once.
            isActiveAssassin = false;
            // Unregister self
            MinecraftForge.EVENT_BUS.unregister(this);
        }
    }

    @SubscribeEvent
    public void onRenderBardGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Unlike the assassin bar, this handler never unregisters itself; it relies on
        // onClientTickForBard to clear isActiveBard and take the instance off the bus.
        if (!isActiveBard || event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_() || mc.f_91074_ == null) return;

        UUID playerId = mc.f_91074_.m_20148_();
        // Get the current tick of the client level
        long currentTick = mc.f_91074_.m_9236_().m_46467_();

        // Screen width and screen height
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // Background bar
        int barWidth = 116;
        int barHeight = 17;

        // Filled bar
        int filledBarWidth = 98;
        int filledBarHeight = 7;

        // Note bar
        int noteBarWidth = 24;
        int noteBarHeight = 7;

        // Indicator arrow size
        int indicatorArrowWidth = 5;
        int indicatorArrowHeight = 21;

        // Position horizontally centered, below the center of the screen
        int backgXposition = screenWidth / 2 - barWidth / 2;
        // barWidth / 2 is 58, so the 116-pixel background is centered horizontally.
        int backgYposition = screenHeight / 2 + 50;


        // Note positions
        int noteXposition = backgXposition + 95;
        int noteXEndPosition = backgXposition + 41;
        int noteWhenFailedDisappear = backgXposition + 31;
        int noteRightStartOffset = 45;
        int noteYposition = backgYposition + 13;

        int oneSecondDurationRounded = Math.round(oneSecondDuration);
        int noteProgress = noteXposition - oneSecondDurationRounded;

        float noteProgress1 = noteXposition-(oneSecondDuration - (melodyNoteAtIndex1 * 1.5F));
        float noteProgress2 = noteXposition-(oneSecondDuration - (melodyNoteAtIndex2 * 1.5F));
        float noteProgress3 = noteXposition-(oneSecondDuration - (melodyNoteAtIndex3 * 1.5F));
        float noteProgress4 = noteXposition-(oneSecondDuration - (melodyNoteAtIndex4 * 1.5F));
        float noteProgress5 = noteXposition-(oneSecondDuration - (melodyNoteAtIndex5 * 1.5F));

        // Render the background bar
        RenderSystem.setShaderTexture(0, BARDS_BACKGROUND_BAR_TEXTURE);
        RenderSystem.setShaderTexture(0, BARDS_FILLED_BAR_TEXTURE);
        RenderSystem.setShaderTexture(0, BARDS_INDICATOR_BAR_TEXTURE);
        RenderSystem.setShaderTexture(0, BARDS_NOTE_FAILED_BAR_TEXTURE);
        RenderSystem.setShaderTexture(0, BARDS_NOTE_BAR_TEXTURE);

        // Calculate progress
        float progress = (float) abilityDuration / maxDuration;

        // The movement of the indicator in the bar
        int indicatorArrowXPosition = backgXposition + 15 + bardIndicatorMoving;

        // Position of the notes in the bar
        int melodyNotePositionAtIndex1 = backgXposition + 18 + melodyNoteAtIndex1;
        int melodyNotePositionAtIndex2 = backgXposition + 18 + melodyNoteAtIndex2;
        int melodyNotePositionAtIndex3 = backgXposition + 18 + melodyNoteAtIndex3;
        int melodyNotePositionAtIndex4 = backgXposition + 18 + melodyNoteAtIndex4;
        int melodyNotePositionAtIndex5 = backgXposition + 18 + melodyNoteAtIndex5;

        // Uses the variables above to render at a specific point in the bar.
        // Render the background bar
        event.getGuiGraphics().m_280163_(BARDS_BACKGROUND_BAR_TEXTURE, backgXposition, backgYposition, 0, 0, barWidth, barHeight, barWidth, barHeight);

        // Blit the filled portion of the bar
        int filledProgress = (int) (filledBarWidth * progress);
        if (filledProgress > 0) {
            event.getGuiGraphics().m_280163_(
                    BARDS_FILLED_BAR_TEXTURE,   // Texture
                    backgXposition + 17,       // Screen X position
                    backgYposition + 5,        // Screen Y position
                    0,                 // Texture U offset
                    0,                 // Texture V offset
                    filledProgress,               // Width to render (cropped based on progress)
                    filledBarHeight,              // Height to render
                    filledBarWidth,            // Total width of the texture
                    filledBarHeight            // Total height of the texture
            );
        }
        // Only the note at index noteSuccessAmount is drawn, together with the indicator. The if
        // statements are separate, but their values exclude each other, so at most one runs; at 5
        // or more none runs and the press flag keeps its last value.
        if (BardsSpiritItem.bardAbilityQTEing.containsKey(playerId)){
            // Example: a note offset of 30 makes the window bardIndicatorMoving from 33 up to 56;
            // because the offset moves in steps of 2 from 0, the values that actually hit are 34
            // through 56.
            if (noteSuccessAmount == 0){
                // Render the first note
                event.getGuiGraphics().m_280163_(BARDS_NOTE_BAR_TEXTURE, melodyNotePositionAtIndex1, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
                // render the indicator
                event.getGuiGraphics().m_280163_(BARDS_INDICATOR_BAR_TEXTURE, indicatorArrowXPosition, backgYposition - 5, 0, 0, indicatorArrowWidth, indicatorArrowHeight, indicatorArrowWidth, indicatorArrowHeight);
                // The hit window is [note x, note x + 24); outside it the press flag is false.
                // This map is written every frame, and other code reads it.
                if (indicatorArrowXPosition >= melodyNotePositionAtIndex1 && indicatorArrowXPosition < melodyNotePositionAtIndex1 + noteBarWidth) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, true);
                } else if (indicatorArrowXPosition >= melodyNotePositionAtIndex1 + noteBarWidth || indicatorArrowXPosition < melodyNotePositionAtIndex1) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, false);
                }
            } if (noteSuccessAmount == 1){
                // Render the second note
                event.getGuiGraphics().m_280163_(BARDS_NOTE_BAR_TEXTURE, melodyNotePositionAtIndex2, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
                // render the indicator
                event.getGuiGraphics().m_280163_(BARDS_INDICATOR_BAR_TEXTURE, indicatorArrowXPosition, backgYposition - 2, 0, 0, indicatorArrowWidth, indicatorArrowHeight, indicatorArrowWidth, indicatorArrowHeight);
                // Same half-open window test as the first note, measured against the second note's
                // position.
                if (indicatorArrowXPosition >= melodyNotePositionAtIndex2 && indicatorArrowXPosition < melodyNotePositionAtIndex2 + noteBarWidth) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, true);
                } else if (indicatorArrowXPosition >= melodyNotePositionAtIndex2 + noteBarWidth || indicatorArrowXPosition < melodyNotePositionAtIndex2) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, false);
                }
            } if (noteSuccessAmount == 2){
                // Render the third note
                event.getGuiGraphics().m_280163_(BARDS_NOTE_BAR_TEXTURE, melodyNotePositionAtIndex3, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
                // render the indicator
                event.getGuiGraphics().m_280163_(BARDS_INDICATOR_BAR_TEXTURE, indicatorArrowXPosition, backgYposition - 2, 0, 0, indicatorArrowWidth, indicatorArrowHeight, indicatorArrowWidth, indicatorArrowHeight);
                if (indicatorArrowXPosition >= melodyNotePositionAtIndex3 && indicatorArrowXPosition < melodyNotePositionAtIndex3 + noteBarWidth) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, true);
                } else if (indicatorArrowXPosition >= melodyNotePositionAtIndex3 + noteBarWidth || indicatorArrowXPosition < melodyNotePositionAtIndex3) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, false);
                }
            } if (noteSuccessAmount == 3){
                // Render the fourth note
                event.getGuiGraphics().m_280163_(BARDS_NOTE_BAR_TEXTURE, melodyNotePositionAtIndex4, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
                // render the indicator
                event.getGuiGraphics().m_280163_(BARDS_INDICATOR_BAR_TEXTURE, indicatorArrowXPosition, backgYposition - 2, 0, 0, indicatorArrowWidth, indicatorArrowHeight, indicatorArrowWidth, indicatorArrowHeight);
                if (indicatorArrowXPosition >= melodyNotePositionAtIndex4 && indicatorArrowXPosition < melodyNotePositionAtIndex4 + noteBarWidth) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, true);
                } else if (indicatorArrowXPosition >= melodyNotePositionAtIndex4 + noteBarWidth || indicatorArrowXPosition < melodyNotePositionAtIndex4) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, false);
                }
            } if (noteSuccessAmount == 4){
                // Render the fifth note
                event.getGuiGraphics().m_280163_(BARDS_NOTE_BAR_TEXTURE, melodyNotePositionAtIndex5, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
                // render the indicator
                event.getGuiGraphics().m_280163_(BARDS_INDICATOR_BAR_TEXTURE, indicatorArrowXPosition, backgYposition - 2, 0, 0, indicatorArrowWidth, indicatorArrowHeight, indicatorArrowWidth, indicatorArrowHeight);
                if (indicatorArrowXPosition >= melodyNotePositionAtIndex5 && indicatorArrowXPosition < melodyNotePositionAtIndex5 + noteBarWidth) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, true);
                } else if (indicatorArrowXPosition >= melodyNotePositionAtIndex5 + noteBarWidth || indicatorArrowXPosition < melodyNotePositionAtIndex5) {
                    BardsSpiritItem.bardAbilityQteNoteAbleToPress.put(playerId, false);
                }
            }
        } if (BardsSpiritItem.bardAbilityQTEfailed.containsKey(playerId)){
            if (noteSuccessAmount == 0){
                event.getGuiGraphics().m_280163_(BARDS_NOTE_FAILED_BAR_TEXTURE, melodyNotePositionAtIndex1, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
            } if (noteSuccessAmount == 1){
                event.getGuiGraphics().m_280163_(BARDS_NOTE_FAILED_BAR_TEXTURE, melodyNotePositionAtIndex2, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
            } if (noteSuccessAmount == 2){
                event.getGuiGraphics().m_280163_(BARDS_NOTE_FAILED_BAR_TEXTURE, melodyNotePositionAtIndex3, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
            } if (noteSuccessAmount == 3){
                event.getGuiGraphics().m_280163_(BARDS_NOTE_FAILED_BAR_TEXTURE, melodyNotePositionAtIndex4, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
            } if (noteSuccessAmount == 4){
                event.getGuiGraphics().m_280163_(BARDS_NOTE_FAILED_BAR_TEXTURE, melodyNotePositionAtIndex5, backgYposition + 5, 0, 0, noteBarWidth, noteBarHeight, noteBarWidth, noteBarHeight);
            }
        }

    }

    @SubscribeEvent
    public void onClientTickForBard(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so each counter below moves once per client tick.
        if (!isActiveBard || event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // While m_91104_ is true or f_91074_ is null no counter moves, so the indicator and the
        // pause timers freeze in place.
        if (mc.m_91104_() || mc.f_91074_ == null) return;

        UUID playerId = mc.f_91074_.m_20148_();
        // Get the current tick of the client level
        long currentTick = mc.f_91074_.m_9236_().m_46467_();


        // This decrement is overwritten below whenever the start-tick entry exists.
        abilityDuration--;
        // The failed mark lasts 10 runs of this handler: the counter goes 9, 8 and so on down to
        // 0, then the entry is removed and the counter is reset for the next miss.
        if (BardsSpiritItem.bardAbilityQTEfailed.containsKey(playerId)){
            noteFailedDuration--;
            if (noteFailedDuration <= 0){
                BardsSpiritItem.bardAbilityQTEfailed.remove(playerId);
                noteFailedDuration = 10;
            }
        }
        if (BardsSpiritItem.bardAbilityQTEIsQueingForTheNextNote.containsKey(playerId)){
            // noteQueingDuration is 0 only when no pause is running, so an entry seen in the
            // middle of a pause does not restart it.
            if (noteQueingDuration == 0){
                noteIsQueing = true;
            }
        }
        if (noteIsQueing){
            // The counter is raised on the same tick the pause starts, so it reaches 40 on the
            // 40th tick, counting that first one.
            noteQueingDuration++;
            if (noteQueingDuration >= 40){
                // If we are done queing, make it false, reset it
                noteIsQueing = false;
                noteQueingDuration = 0;
                // Moves on to the next note. The sound plays only while a note remains to be shown
                // (indices 1 to 4), and the indicator starts again from the left.
                noteSuccessAmount++;
                if (noteSuccessAmount <= 4){
                    mc.f_91074_.m_5496_(SoundEvents.f_11871_, 1, 1);
                }
                // Turns note drawing back on in the render handler, and removing the queue entry
                // keeps the pause from starting again on the next tick.
                BardsSpiritItem.bardAbilityQTEing.put(playerId, true);
                bardIndicatorMoving = 0;
                BardsSpiritItem.bardAbilityQTEIsQueingForTheNextNote.remove(playerId);
            }
        }


        // Move the indicator back and forth across the bar
        if (bardIndicatorMoving == 0){
            bardIndicatorIsMovingForward = true;
        }else if (bardIndicatorMoving == 96){
            bardIndicatorIsMovingForward = false;
        } if (bardIndicatorIsMovingForward) {
            bardIndicatorMoving += 2;
        } else {
            bardIndicatorMoving -= 2;
        }

        if (BardsSpiritItem.bardAbilityStartTickMap.containsKey(playerId)) {
            // Get the expiration tick from the item
            long expirationTick = BardsSpiritItem.bardAbilityStartTickMap.get(playerId) + BardsSpiritItem.BARDS_ABILITY_DURATION_TICKS;
            abilityDuration = expirationTick - currentTick;


            // oneSecondDuration starts at 1 and only grows, so this runs on every tick the entry
            // exists: after 20 ticks it is 31.
            if (oneSecondDuration > 0) {
                oneSecondDuration += 1.5;
            }
        } else {
            // The start-tick entry is gone. Every per-player bard map entry is cleared, so the
            // next activation starts with no leftover QTE state.
            isActiveBard = false;
            // Unregister self
            MinecraftForge.EVENT_BUS.unregister(this);
            // The render handler is already off the bus at this point, so it cannot write
            // bardAbilityQteNoteAbleToPress again after the removal below, and no stale press flag
            // is left for this player.
            BardsSpiritItem.bardQteSuccessAmount.remove(playerId);
            BardsSpiritItem.bardAbilityQTEing.remove(playerId);
            BardsSpiritItem.bardAbilityQTEfailed.remove(playerId);
            BardsSpiritItem.bardAbilityQTEIsQueingForTheNextNote.remove(playerId);
            BardsSpiritItem.bardAbilityQteNoteAbleToPress.remove(playerId);
            BardsSpiritItem.bardAbilityStartTickMap.remove(playerId);
            BardsSpiritItem.bardAbilityMelodyQTEMap.remove(playerId);
        }
    }

}
