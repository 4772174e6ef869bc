package net.valreren.parkour.core;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/** Movement SFX. Volumes are kept low. */
public enum ParkourSounds {

    /** First dash on the ground — soft whoosh. */
    DASH_START(SoundEvents.PLAYER_ATTACK_SWEEP, 0.35f, 1.6f),
    /** Air-dash burst. */
    AIR_DASH(SoundEvents.BREEZE_SHOOT, 0.5f, 1.4f),

    /** Catch a wall — muffled thud. */
    WALL_GRAB(SoundEvents.LADDER_STEP, 0.6f, 0.9f),
    /** Kick off the wall. */
    WALL_JUMP(SoundEvents.BREEZE_JUMP, 0.5f, 1.3f),

    /** Run on a wall — soft scraping. */
    WALL_RUN(SoundEvents.SCAFFOLDING_STEP, 0.5f, 1.5f),
    /** Climb up a wall. */
    WALL_CLIMB(SoundEvents.SHIELD_BLOCK, 0.6f, 0.85f),

    /** Catch a ledge — soft latch. */
    LEDGE_GRAB(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.4f, 1.5f),

    /** Land with a roll — wind gust. */
    LAND_ROLL(SoundEvents.BREEZE_LAND, 0.5f, 1.2f),

    /** Slide — subtle scrape. */
    SLIDE(SoundEvents.BREEZE_SLIDE, 0.5f, 1.2f),

    /** Stamina ran out — short flat bonk. */
    EXHAUSTED(SoundEvents.PLAYER_ATTACK_WEAK, 0.6f, 0.7f),

    /** Skill levelled up — soft chime. */
    SKILL_UNLOCK(SoundEvents.PLAYER_LEVELUP, 0.7f, 1.4f),
    /** Point gain — quiet pickup. */
    POINT_GAIN(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.25f, 1.8f);

    public final SoundEvent event;
    public final float volume;
    public final float pitch;

    /**
     * Volume and pitch go straight to playSound, where pitch 1.0 is normal: 1.6 plays higher, 0.7
     * lower.
     */
    ParkourSounds(SoundEvent event, float volume, float pitch) {
        this.event = event;
        this.volume = volume;
        this.pitch = pitch;
    }

    public void playAt(Player player) {
        // A null excluded player means that, on the server, the sound goes to every nearby
        // listener, including this player.
        player.level().playSound(null,
                player.getX(), player.getY(), player.getZ(),
                event, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Same as playAt(Player), but the per-call pitch replaces the constant's pitch while the
     * volume stays the same.
     */
    public void playAt(Player player, float pitchOverride) {
        player.level().playSound(null,
                player.getX(), player.getY(), player.getZ(),
                event, SoundSource.PLAYERS, volume, pitchOverride);
    }
}
