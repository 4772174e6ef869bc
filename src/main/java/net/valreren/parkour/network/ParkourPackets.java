/*
 * Declares the seven payload records exchanged between client and server. Each record pairs a
 * Type, keyed by an id under the mod namespace, with a StreamCodec built by StreamCodec.composite.
 * type() returns that Type so the registrar in ParkourNetwork can match incoming bytes to the
 * right codec and handler. Client-to-server records carry only ids and one integer parameter.
 * Server-to-client records carry stamina numbers, a ParkourData snapshot, an entity id, or a
 * refusal reason code.
 */
package net.valreren.parkour.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.valreren.parkour.ParkourMod;
import net.valreren.parkour.core.ParkourData;

/**
 * All payloads, kept in one place. Client->server moves nothing but intent
 * (a state id, an action id, a skill id); the server owns every value that matters.
 */
public final class ParkourPackets {

    private ParkourPackets() {}

    /**
     * Namespaces every path with ParkourMod.MOD_ID, so "set_state" becomes MOD_ID:set_state. Each
     * record must pass a distinct path or its Type would collide.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ParkourMod.MOD_ID, path);
    }

    // ---------- client -> server ----------

    /** Requested movement state id. */
    public record SetState(int state) implements CustomPacketPayload {
        public static final Type<SetState> TYPE = new Type<>(id("set_state"));
        /**
         * VAR_INT writes small non-negative ids in a single byte. In composite, each codec is
         * paired with its getter, and the pairs are listed in the same order as the constructor's
         * arguments.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetState> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SetState::state, SetState::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A momentary action the server validates, costs, times and scores. */
    public record DoAction(int action, int param) implements CustomPacketPayload {
        public static final Type<DoAction> TYPE = new Type<>(id("do_action"));
        /**
         * action is written first and param second, and the decoder reads them back in that same
         * order. param can be any int here, including negatives.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DoAction> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, DoAction::action,
                ByteBufCodecs.VAR_INT, DoAction::param,
                DoAction::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Names the skill the client wants to raise by one level. The server looks it up in
     * SkillRegistry and checks max level, prerequisite and point cost before applying it.
     */
    public record BuySkill(String skillId) implements CustomPacketPayload {
        public static final Type<BuySkill> TYPE = new Type<>(id("buy_skill"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BuySkill> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, BuySkill::skillId, BuySkill::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ---------- server -> client ----------

    /** Runtime stamina and its cap. */
    public record SyncRuntime(float stamina, float maxStamina) implements CustomPacketPayload {
        public static final Type<SyncRuntime> TYPE = new Type<>(id("sync_runtime"));
        /**
         * Both floats are written as fixed four-byte values. maxStamina travels with stamina so
         * the client always gets the current cap alongside the value.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncRuntime> CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, SyncRuntime::stamina,
                ByteBufCodecs.FLOAT, SyncRuntime::maxStamina,
                SyncRuntime::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Points + skill levels. */
    public record SyncProgress(ParkourData data) implements CustomPacketPayload {
        public static final Type<SyncProgress> TYPE = new Type<>(id("sync_progress"));
        /**
         * Delegates the whole body to ParkourData.STREAM_CODEC, so this payload's wire format
         * changes whenever that codec changes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncProgress> CODEC = StreamCodec.composite(
                ParkourData.STREAM_CODEC, SyncProgress::data, SyncProgress::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Tells players tracking an entity that it performed a roll. */
    public record RollFx(int entityId) implements CustomPacketPayload {
        public static final Type<RollFx> TYPE = new Type<>(id("roll_fx"));
        /**
         * entityId is the numeric id from Entity.getId, not a UUID. It is only meaningful to
         * clients that have that entity loaded, which is why it is sent to trackers.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RollFx> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, RollFx::entityId, RollFx::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Why the server refused a requested state or action. */
    public record Cancel(int reason) implements CustomPacketPayload {
        /**
         * 0 and 1 are the only reason values the server code sends. Both come from these
         * constants, via tick, onStateChange and onAction.
         */
        public static final int OUT_OF_STAMINA = 0;
        public static final int NOT_UNLOCKED = 1;

        public static final Type<Cancel> TYPE = new Type<>(id("cancel"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Cancel> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Cancel::reason, Cancel::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
