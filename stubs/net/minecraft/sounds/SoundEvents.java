// Stand-in of the host (Minecraft): the sounds the mod plays.
package net.minecraft.sounds;

/**
 * Each sound here is a bare name, while the game's sounds are registered ids with dotted paths in
 * the minecraft namespace.
 */
public final class SoundEvents {
    public static final SoundEvent PLAYER_ATTACK_SWEEP = new SoundEvent("player_attack_sweep");
    public static final SoundEvent BREEZE_SHOOT = new SoundEvent("breeze_shoot");
    public static final SoundEvent LADDER_STEP = new SoundEvent("ladder_step");
    public static final SoundEvent BREEZE_JUMP = new SoundEvent("breeze_jump");
    public static final SoundEvent SCAFFOLDING_STEP = new SoundEvent("scaffolding_step");
    public static final SoundEvent SHIELD_BLOCK = new SoundEvent("shield_block");
    public static final SoundEvent PLAYER_ATTACK_KNOCKBACK = new SoundEvent("player_attack_knockback");
    public static final SoundEvent BREEZE_LAND = new SoundEvent("breeze_land");
    public static final SoundEvent BREEZE_SLIDE = new SoundEvent("breeze_slide");
    public static final SoundEvent PLAYER_ATTACK_WEAK = new SoundEvent("player_attack_weak");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("player_levelup");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("experience_orb_pickup");

    private SoundEvents() {}
}
