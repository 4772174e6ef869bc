package net.valreren.parkour.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.google.gson.JsonParser;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ParkourDataTest {
    private static void assertData(int points, int total, boolean welcomed, Map<String, Integer> skills,
                                   ParkourData d) {
        assertEquals(points, d.getPoints());
        assertEquals(total, d.getTotalEarned());
        assertEquals(welcomed, d.isWelcomed());
        assertEquals(skills, d.getSkills());
    }

    @Test
    void spendDebitsOnlyAffordableNonNegativeAmounts() {
        ParkourData d = new ParkourData(5, 9, false, Map.of());
        assertFalse(d.spend(6));
        assertFalse(d.spend(-3));
        assertEquals(5, d.getPoints());
        assertTrue(d.spend(5));
        assertData(0, 9, false, Map.of(), d);
    }

    @Test
    void addPointsCountsTowardLifetimeAndIgnoresNonPositive() {
        ParkourData d = new ParkourData(2, 10, false, Map.of());
        d.addPoints(3);
        d.addPoints(-4);
        assertData(5, 13, false, Map.of(), d);
        d.grant(4);
        assertData(9, 13, false, Map.of(), d);
    }

    @Test
    void setLevelKeepsOnlyPositiveLevels() {
        ParkourData d = new ParkourData(0, 0, false, Map.of("dash", 1, "roll", 1));
        d.setLevel("stamina_up", 3);
        d.setLevel("dash", 0);
        d.setLevel("roll", -1);
        assertEquals(Map.of("stamina_up", 3), d.getSkills());
        assertEquals(0, d.level("dash"));
        ParkourData copy = d.copy();
        copy.setLevel("stamina_up", 4);
        assertEquals(3, d.level("stamina_up"));
    }

    @Test
    void codecRoundTripsAndDefaultsMissingFields() {
        ParkourData d = new ParkourData(7, 12, true, Map.of("dash", 1, "stamina_up", 3));
        assertData(7, 12, true, d.getSkills(), ParkourData.CODEC.decode(ParkourData.CODEC.encode(d)));
        String saved = "{\"points\":4,\"totalEarned\":9,\"welcomed\":true,\"skills\":{\"roll\":1}}";
        assertData(4, 9, true, Map.of("roll", 1), ParkourData.CODEC.decode(JsonParser.parseString(saved)));
        ParkourData partial = ParkourData.CODEC.decode(JsonParser.parseString("{\"points\":4}"));
        assertData(4, 0, false, Map.of(), partial);
        partial.setLevel("dash", 1);
        assertEquals(1, partial.level("dash"));
    }

    @Test
    void streamCodecRoundTrips() {
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw);
        ParkourData d = new ParkourData(300, 70000, true, Map.of("dash", 1, "wall_run_duration", 3));
        ParkourData.STREAM_CODEC.encode(buf, d);
        ParkourData.STREAM_CODEC.encode(buf, new ParkourData());
        assertData(300, 70000, true, d.getSkills(), ParkourData.STREAM_CODEC.decode(buf));
        assertData(0, 0, false, Map.of(), ParkourData.STREAM_CODEC.decode(buf));
        assertEquals(0, raw.readableBytes());
    }
}
