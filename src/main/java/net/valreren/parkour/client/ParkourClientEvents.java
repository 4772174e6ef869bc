/*
 * Wires the client side into NeoForge events. One nested subscriber registers the key mappings and
 * places the stamina layer above the experience bar. The other runs each client tick, where it
 * first handles UI key presses, then counts down HUD visibility, fades the bar, advances the roll
 * animation and, only while a level exists, ticks the input controller. The same subscriber also
 * applies the dash FOV boost and the first-person roll spin, brackets each player render with the
 * roll pose, and on logout clears the roll, prediction and synced state.
 */
package net.valreren.parkour.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.valreren.parkour.ParkourConfig;
import net.valreren.parkour.ParkourMod;

/** Suscripciones cliente: GUI, teclado y el bucle de input/predicción. */
public final class ParkourClientEvents {

    private ParkourClientEvents() {}

    /**
     * Handles registration-time events: key mappings and the GUI layer.
     */
    @EventBusSubscriber(modid = ParkourMod.MOD_ID, value = Dist.CLIENT)
    public static final class ModBus {

        private ModBus() {}

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent event) {
            ParkourKeys.register(event);
        }

        @SubscribeEvent
        public static void onGuiLayers(RegisterGuiLayersEvent event) {
            // Placing the layer above the experience bar puts it among the vanilla HUD layers, and
            // a fixed id lets other layers refer to it.
            event.registerAbove(VanillaGuiLayers.EXPERIENCE_BAR,
                    ResourceLocation.fromNamespaceAndPath(ParkourMod.MOD_ID, "stamina"),
                    new ParkourHud());
        }
    }

    @EventBusSubscriber(modid = ParkourMod.MOD_ID, value = Dist.CLIENT)
    public static final class GameBus {

        private GameBus() {}

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            var mc = Minecraft.getInstance();

            // Teclas de la UI (solo con el mundo cargado y sin otra pantalla).
            while (ParkourKeys.SKILL_TREE.consumeClick()) {
                if (mc.screen == null && mc.player != null) {
                    mc.setScreen(new SkillTreeScreen());
                }
            }
            while (ParkourKeys.HUD_EDITOR.consumeClick()) {
                if (mc.screen == null && mc.player != null) {
                    mc.setScreen(new HudEditorScreen());
                }
            }

            // Counted down before tickFade so the fade sees this tick's visibility; once it
            // reaches 0 a full bar can begin to fade out.
            if (ClientParkourData.visibleTicks > 0) ClientParkourData.visibleTicks--;
            ParkourHud.tickFade();
            RollRenderer.tick();   // antes de comprobar si hay mundo
            if (mc.level != null) {
                // Without a level there is no world to read input against, so the controller only
                // runs in a world.
                ParkourController.INSTANCE.tick(mc);
            }
        }

        /** FOV sutil mientras el dash esta activo. */
        @SubscribeEvent
        public static void onFov(ComputeFovModifierEvent event) {
            if (!ParkourConfig.CLIENT.fovEffects.get()) return;
            float boost = ParkourController.INSTANCE.getFovBoost();
            // Near-zero boosts are skipped so the FOV modifier is left as it is when no dash is
            // active.
            if (boost <= 0.0001F) return;
            // Multiplies rather than replaces, so other FOV changes are kept; a boost of 0.18
            // turns a modifier of 1.0 into 1.18.
            event.setNewFovModifier(event.getNewFovModifier() * (1F + boost));
        }

        /**
         * Giro de camara al rodar: la vista da una vuelta completa con la
         * rodada, suavizada con smoothstep.
         */
        @SubscribeEvent
        public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            if (!ParkourConfig.CLIENT.rollCamera.get()) return;
            if (!ParkourController.INSTANCE.isRolling()) return;
            // Solo en primera persona.
            if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) return;
            // Smoothstep, t²(3−2t), eases the spin in and out. At t = 0.25 the result is 0.15625,
            // about 56 degrees, and at t = 0.5 it is 180 degrees.
            float t = ParkourController.INSTANCE.rollProgress((float) event.getPartialTick());
            float eased = t * t * (3 - 2 * t);
            // A full 360 degrees at the end of the roll returns the pitch to where it started, so
            // the view doesn't jump when the roll stops.
            event.setPitch(event.getPitch() + 360F * eased);
        }

        /** Balanceo de la pose mientras la rodada esta activa. */
        @SubscribeEvent
        public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
            // Opens the roll transform on this render's pose stack; the Post handler below closes
            // it on the same stack.
            RollRenderer.begin(event.getEntity(), event.getPoseStack(), event.getPartialTick());
        }

        @SubscribeEvent
        public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
            RollRenderer.end(event.getPoseStack());
        }

        /**
         * Estado por mundo: al salir hay que olvidar tanto la prediccion como
         * los datos sincronizados.
         */
        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Roll visuals, then local prediction, then synced data are reset, so the next world
            // starts from default stamina and progress.
            RollRenderer.clear();
            ParkourController.INSTANCE.reset();
            ClientParkourData.reset();
        }
    }
}
