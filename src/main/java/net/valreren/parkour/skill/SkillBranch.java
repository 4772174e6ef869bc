/*
 * Names the five skill groups, each with an id that builds its translation key (SPEED gives
 * "parkour.branch.speed") and a display color.
 */
package net.valreren.parkour.skill;

public enum SkillBranch {
    SPEED("speed", 0xFF4FC3F7),
    CLIMBING("climbing", 0xFF81C784),
    WALLRUN("wallrun", 0xFFFFB74D),
    STAMINA("stamina", 0xFFE57373),
    ACROBATICS("acrobatics", 0xFFBA68C8);

    public final String id;
    public final int color;

    SkillBranch(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public String translationKey() {
        return "parkour.branch." + id;
    }
}
