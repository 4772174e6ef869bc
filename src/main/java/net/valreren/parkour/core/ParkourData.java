/*
 * Holds a player's spendable point balance, lifetime earnings, a welcomed flag and per-skill
 * levels, and converts them to and from saved data (CODEC) and network bytes (STREAM_CODEC). Both
 * codecs and copy() build instances through the four-argument constructor, which copies the given
 * skill map into this object's own HashMap.
 */
package net.valreren.parkour.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Parkour state of a player. Holds the points currency and the levels of
 * each skill.
 *
 * <p>Levels are stored as a skill-id → level map; only levels above zero are
 * kept.
 */
public class ParkourData {

    /**
     * Absent keys fall back to 0, false and an empty map, so data missing any key still decodes.
     */
    public static final Codec<ParkourData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.optionalFieldOf("points", 0).forGetter(d -> d.points),
            Codec.INT.optionalFieldOf("totalEarned", 0).forGetter(d -> d.totalEarned),
            Codec.BOOL.optionalFieldOf("welcomed", false).forGetter(d -> d.welcomed),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("skills", Map.of())
                    .forGetter(d -> d.skills)
    ).apply(inst, (points, totalEarned, welcomed, skills) ->
            new ParkourData(points, totalEarned, welcomed, skills)));

    /**
     * The reader must consume fields in the writer's order (points, totalEarned, welcomed,
     * skills); changing one side alone misreads the buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ParkourData> STREAM_CODEC = StreamCodec.of(
            (buf, d) -> {
                buf.writeVarInt(d.points);
                buf.writeVarInt(d.totalEarned);
                buf.writeBoolean(d.welcomed);
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT)
                        .encode(buf, d.skills);
            },
            buf -> {
                int points = buf.readVarInt();
                int total = buf.readVarInt();
                boolean welcomed = buf.readBoolean();
                Map<String, Integer> skills = ByteBufCodecs.map(HashMap::new,
                        ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT).decode(buf);
                return new ParkourData(points, total, welcomed, skills);
            });

    private int points;
    private int totalEarned;
    private boolean welcomed;
    private final HashMap<String, Integer> skills;

    public ParkourData() {
        this(0, 0, false, Map.of());
    }

    public ParkourData(int points, int totalEarned, boolean welcomed, Map<String, Integer> skills) {
        this.points = points;
        this.totalEarned = totalEarned;
        this.welcomed = welcomed;
        // The copy gives a mutable map even when the caller passes the immutable Map.of() from the
        // no-arg constructor; without it setLevel would throw.
        this.skills = new HashMap<>(skills);
    }

    public int getPoints() {
        return points;
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public boolean isWelcomed() {
        return welcomed;
    }

    public void setWelcomed(boolean welcomed) {
        this.welcomed = welcomed;
    }

    /**
     * Returns the live map, so edits through it change this object and bypass setLevel's removal
     * of non-positive levels.
     */
    public Map<String, Integer> getSkills() {
        return skills;
    }

    /** Level of a skill; 0 if never unlocked. */
    public int level(String skillId) {
        return skills.getOrDefault(skillId, 0);
    }

    public void setLevel(String skillId, int level) {
        // A level of zero or less deletes the entry, and level() then reports 0 through its
        // default.
        if (level <= 0) {
            skills.remove(skillId);
        } else {
            skills.put(skillId, level);
        }
    }

    /** Adds earned points; tracks lifetime total. */
    public void addPoints(int amount) {
        // Non-positive amounts are ignored, so totalEarned can only grow here.
        if (amount <= 0) {
            return;
        }
        points += amount;
        totalEarned += amount;
    }

    /** Debits points for a purchase. Returns false (no-op) if insufficient. */
    public boolean spend(int amount) {
        // A negative amount is refused because subtracting it would raise the balance; with 5
        // points, spend(7) returns false and leaves 5.
        if (amount < 0 || points < amount) {
            return false;
        }
        points -= amount;
        return true;
    }

    /** Grants points without counting toward lifetime earnings. */
    public void grant(int amount) {
        // There is no sign check, so a negative amount lowers the balance.
        points += amount;
    }

    public ParkourData copy() {
        // The constructor copies the skill map, so edits to the copy's levels leave this object
        // unchanged.
        return new ParkourData(points, totalEarned, welcomed, skills);
    }
}
