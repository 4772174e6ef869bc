/*
 * Describes one skill: its branch, level cap, base cost, prerequisite skill and level, grid cell,
 * icon, and the effect or ability it grants.
 */
package net.valreren.parkour.skill;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.valreren.parkour.core.Ability;

import org.jetbrains.annotations.Nullable;

public record SkillDef(
        String id,
        SkillBranch branch,
        int maxLevel,
        int cost,
        @Nullable String requires,
        int requiresLvl,
        int col,
        int row,
        Item icon,
        SkillEffect effect,
        double perLevel,
        @Nullable Ability ability
) {
    public String nameKey() { return "parkour.skill." + id; }
    public String descKey() { return "parkour.skill." + id + ".desc"; }
    public Component name() { return Component.translatable(nameKey()); }
    public Component description() { return Component.translatable(descKey()); }
    /**
     * The price of the next level grows by one for each level already owned: a base cost of 2
     * costs 2 at level 0, then 3.
     */
    public int costFor(int currentLevel) { return cost + currentLevel; }
}
