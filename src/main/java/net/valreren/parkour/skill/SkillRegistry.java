/*
 * Builds the fixed skill tree once, in a static block, and serves it by id or as an ordered list.
 * Each add call creates a SkillDef and records it in both an insertion-ordered map and a list, so
 * lookup and iteration share the same definitions. columns and rows derive the grid size from the
 * highest col and row used.
 */
package net.valreren.parkour.skill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.valreren.parkour.core.Ability;

import org.jetbrains.annotations.Nullable;

public final class SkillRegistry {
    /**
     * Keyed by id; a repeated id would replace the map entry while ALL still kept both
     * definitions.
     */
    private static final Map<String, SkillDef> BY_ID = new LinkedHashMap<>();
    private static final List<SkillDef> ALL = new ArrayList<>();

    static {
        // Arguments are, in order: id, branch, max level, base cost, prerequisite id, required
        // level, grid column, grid row, icon, effect, per-level value and ability. Every
        // prerequisite named here is added earlier in the block, and root skills pass null with
        // level 0.
        add("dash", SkillBranch.SPEED, 1, 1, null, 0, 0, 0, Items.FEATHER, SkillEffect.NONE, 0, Ability.DASH);
        add("dash_power", SkillBranch.SPEED, 3, 2, "dash", 1, 0, 1, Items.SUGAR, SkillEffect.DASH_SPEED, 0.07, null);
        add("dash_efficiency", SkillBranch.SPEED, 3, 2, "dash", 1, 1, 1, Items.HONEY_BOTTLE, SkillEffect.DASH_COST, 0.15, null);
        add("air_dash", SkillBranch.SPEED, 1, 4, "dash_power", 1, 0, 2, Items.PHANTOM_MEMBRANE, SkillEffect.NONE, 0, Ability.AIR_DASH);
        add("momentum", SkillBranch.SPEED, 2, 3, "dash_efficiency", 1, 1, 2, Items.PISTON, SkillEffect.MOMENTUM, 0.12, null);
        add("chain_dash", SkillBranch.SPEED, 2, 4, "air_dash", 1, 0, 3, Items.CHAIN, SkillEffect.EXTRA_AIR_DASH, 1, null);

        // A prerequisite can cross branches: wall_run sits in WALLRUN but needs one level of dash
        // from SPEED.
        add("wall_run", SkillBranch.WALLRUN, 1, 3, "dash", 1, 3, 1, Items.SCAFFOLDING, SkillEffect.NONE, 0, Ability.WALL_RUN_HORIZONTAL);
        add("wall_run_duration", SkillBranch.WALLRUN, 3, 2, "wall_run", 1, 3, 2, Items.CLOCK, SkillEffect.WALLRUN_DURATION, 20, null);
        add("wall_run_speed", SkillBranch.WALLRUN, 2, 2, "wall_run", 1, 4, 2, Items.BLAZE_POWDER, SkillEffect.WALLRUN_SPEED, 0.08, null);
        add("vertical_run", SkillBranch.WALLRUN, 1, 4, "wall_run_duration", 1, 3, 3, Items.LADDER, SkillEffect.NONE, 0, Ability.WALL_RUN_VERTICAL);
        add("wall_run_efficiency", SkillBranch.WALLRUN, 2, 3, "wall_run_speed", 1, 4, 3, Items.GLISTERING_MELON_SLICE, SkillEffect.WALLRUN_COST, 0.2, null);
        add("vertical_height", SkillBranch.WALLRUN, 3, 2, "vertical_run", 1, 3, 4, Items.BAMBOO, SkillEffect.VERTRUN_HEIGHT, 1, null);

        add("wall_climb", SkillBranch.CLIMBING, 3, 2, null, 0, 6, 0, Items.VINE, SkillEffect.CLIMB_HEIGHT, 1, null);
        add("wall_jump", SkillBranch.CLIMBING, 1, 2, "wall_climb", 1, 6, 1, Items.SLIME_BALL, SkillEffect.NONE, 0, Ability.WALL_JUMP);
        add("climb_speed", SkillBranch.CLIMBING, 2, 2, "wall_climb", 1, 7, 1, Items.RABBIT_FOOT, SkillEffect.CLIMB_SPEED, 0.08, null);
        add("wall_jump_power", SkillBranch.CLIMBING, 3, 2, "wall_jump", 1, 6, 2, Items.TNT, SkillEffect.WALLJUMP_POWER, 0.08, null);
        add("ledge_boost", SkillBranch.CLIMBING, 1, 3, "climb_speed", 1, 7, 2, Items.TRIPWIRE_HOOK, SkillEffect.LEDGE_BOOST, 0.3, null);
        // Needs wall_jump_power at level 2, not just 1, out of its three levels.
        add("wall_kick", SkillBranch.CLIMBING, 1, 4, "wall_jump_power", 2, 6, 3, Items.IRON_BOOTS, SkillEffect.WALLJUMP_COST, 0.5, null);

        add("stamina_up", SkillBranch.STAMINA, 5, 1, null, 0, 9, 0, Items.GOLDEN_APPLE, SkillEffect.MAX_STAMINA, 10, null);
        add("regen", SkillBranch.STAMINA, 3, 2, "stamina_up", 1, 9, 1, Items.GLOWSTONE_DUST, SkillEffect.STAMINA_REGEN, 0.4, null);
        // Requires stamina_up at level 3 of 5, while regen needs only level 1 of the same skill.
        add("endurance", SkillBranch.STAMINA, 2, 3, "stamina_up", 3, 10, 1, Items.IRON_INGOT, SkillEffect.STAMINA_COST, 0.08, null);
        add("quick_recovery", SkillBranch.STAMINA, 2, 2, "regen", 1, 9, 2, Items.MELON_SLICE, SkillEffect.REGEN_DELAY, 6, null);
        add("second_wind", SkillBranch.STAMINA, 1, 4, "quick_recovery", 1, 9, 3, Items.TOTEM_OF_UNDYING, SkillEffect.SECOND_WIND, 0.30, null);

        add("roll", SkillBranch.ACROBATICS, 1, 2, null, 0, 12, 0, Items.HAY_BLOCK, SkillEffect.NONE, 0, Ability.ROLL);
        add("air_control", SkillBranch.ACROBATICS, 2, 2, null, 0, 13, 0, Items.ELYTRA, SkillEffect.AIR_CONTROL, 0.15, null);
        add("safe_fall", SkillBranch.ACROBATICS, 3, 2, "roll", 1, 12, 1, Items.LEATHER_BOOTS, SkillEffect.FALL_REDUCTION, 0.25, null);
        add("slide", SkillBranch.ACROBATICS, 1, 3, "roll", 1, 13, 1, Items.ICE, SkillEffect.NONE, 0, Ability.SLIDE);
        // Grants neither a stat effect nor an ability here: effect NONE, value 0, ability null.
        add("precision_landing", SkillBranch.ACROBATICS, 1, 4, "safe_fall", 1, 12, 2, Items.TARGET, SkillEffect.NONE, 0, null);
    }

    private SkillRegistry() {}

    private static void add(String id, SkillBranch branch, int maxLevel, int cost, @Nullable String requires, int requiresLvl,
                            int col, int row, Item icon, SkillEffect effect, double perLevel, @Nullable Ability ability) {
        SkillDef def = new SkillDef(id, branch, maxLevel, cost, requires, requiresLvl, col, row, icon, effect, perLevel, ability);
        BY_ID.put(id, def);
        ALL.add(def);
    }

    /**
     * Read-only view of the backing list in registration order; writes through it throw
     * UnsupportedOperationException.
     */
    public static List<SkillDef> all() { return Collections.unmodifiableList(ALL); }
    /**
     * Returns null for an id that was never added, so callers must check before use.
     */
    @Nullable
    public static SkillDef get(String id) { return BY_ID.get(id); }
    /**
     * Recomputed by streaming every skill on each call; the largest col is 13, so this gives 14,
     * and an empty list would give 1.
     */
    public static int columns() { return ALL.stream().mapToInt(SkillDef::col).max().orElse(0) + 1; }
    /**
     * Same rule for rows: the deepest row used is 4, so the grid has 5 rows.
     */
    public static int rows() { return ALL.stream().mapToInt(SkillDef::row).max().orElse(0) + 1; }
}
