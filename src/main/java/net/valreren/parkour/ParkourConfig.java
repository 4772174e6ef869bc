/*
 * Declares the mod's two NeoForge config specs, one synced from the server for movement, stamina
 * and progression, and one local to the client for the HUD and visual effects. Each spec comes
 * from a static block that passes the matching constructor to ModConfigSpec.Builder.configure.
 * That constructor defines every value inside pushed sections and pops each one, and the builder
 * then builds the spec. Other code reads the current settings through the public holder fields,
 * calling get() on each value, while the mod entry point registers the two spec fields.
 */
package net.valreren.parkour;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.valreren.parkour.client.ParkourHud;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuracion del mod: una parte de servidor (mecanica, stamina y
 * progresion) y otra de cliente (HUD y efectos visuales).
 */
public final class ParkourConfig {

    /**
     * Holds the typed value handles, so code reads current settings as SERVER.field.get() rather
     * than keeping a copy of the numbers.
     */
    public static final Server SERVER;
    /**
     * The built spec, handed to the mod container so the loader can load, validate and save the
     * server config file.
     */
    public static final ModConfigSpec SERVER_SPEC;

    static {
        // configure runs Server's constructor on this builder first and then builds the spec, so
        // each handle in the pair belongs to the spec that comes with it.
        Pair<Server, ModConfigSpec> s = new ModConfigSpec.Builder().configure(Server::new);
        SERVER = s.getLeft();
        SERVER_SPEC = s.getRight();
    }

    /**
     * Only static members, so instances are blocked.
     */
    private ParkourConfig() {}

    /**
     * Each constructor call defines a fresh set of keys, so it should only run through the
     * configure call above; a second run would build a separate, unregistered spec.
     */
    public static final class Server {
        // --- Stamina ---
        public final ModConfigSpec.DoubleValue staminaMax;
        public final ModConfigSpec.DoubleValue staminaRegen;
        public final ModConfigSpec.IntValue staminaRegenDelay;
        public final ModConfigSpec.DoubleValue exhaustedThreshold;

        // --- Dash ---
        public final ModConfigSpec.DoubleValue dashSpeedMultiplier;
        public final ModConfigSpec.DoubleValue dashStaminaPerTick;
        public final ModConfigSpec.DoubleValue airDashCost;
        public final ModConfigSpec.DoubleValue airDashPower;

        // --- Wall climb ---
        public final ModConfigSpec.IntValue wallClimbMaxHeight;
        public final ModConfigSpec.DoubleValue wallClimbMinHeight;
        public final ModConfigSpec.DoubleValue wallClimbSpeed;
        /** Distancia maxima a la pared para poder agarrarse. */
        public final ModConfigSpec.DoubleValue wallClimbReach;

        // --- Wall jump ---
        public final ModConfigSpec.DoubleValue wallJumpCost;
        public final ModConfigSpec.DoubleValue wallJumpVertical;
        public final ModConfigSpec.DoubleValue wallJumpHorizontal;

        // --- Wall grab ---
        public final ModConfigSpec.IntValue wallGrabMaxTicks;
        public final ModConfigSpec.DoubleValue wallGrabCostPerTick;
        public final ModConfigSpec.DoubleValue wallGrabMaxSlide;
        public final ModConfigSpec.DoubleValue wallGrabMaxCatchSpeed;
        /** Velocidad de caida a partir de la cual el agarre resbala y aguanta
         *  menos tiempo. */
        public final ModConfigSpec.DoubleValue wallGrabSlipSpeed;

        // --- Wall run horizontal ---
        public final ModConfigSpec.IntValue wallRunDuration;
        public final ModConfigSpec.DoubleValue wallRunSpeed;
        public final ModConfigSpec.DoubleValue wallRunCostPerTick;

        // --- Wall run vertical ---
        public final ModConfigSpec.IntValue verticalRunMaxHeight;
        public final ModConfigSpec.DoubleValue verticalRunSpeed;
        public final ModConfigSpec.DoubleValue verticalRunCostPerTick;

        // --- Roll ---
        public final ModConfigSpec.DoubleValue rollSafeDistance;
        public final ModConfigSpec.DoubleValue rollDamageReduction;

        // --- Progression ---
        public final ModConfigSpec.IntValue startingPoints;
        public final ModConfigSpec.DoubleValue pointsMultiplier;
        public final ModConfigSpec.DoubleValue diminishingStep;
        public final ModConfigSpec.IntValue diminishingDecayTicks;

        /**
         * Every push must be closed by a pop before the next section starts, or the following keys
         * would nest under the previous section's path.
         */
        Server(ModConfigSpec.Builder b) {
            b.comment("Stamina").push("stamina");
            staminaMax = b.defineInRange("max", 100.0, 10.0, 1000.0);
            // At the default 0.9 per tick that is 18 per second, so a 100 point bar goes from
            // empty to full in about 111 ticks, not counting the delay below.
            staminaRegen = b.comment("Stamina recuperada por tick (20 ticks = 1s)")
                    .defineInRange("regenPerTick", 0.9, 0.0, 50.0);
            // The default of 20 ticks is one second, and the range allows up to ten seconds.
            staminaRegenDelay = b.comment("Ticks sin gastar stamina antes de empezar a regenerar")
                    .defineInRange("regenDelayTicks", 20, 0, 200);
            exhaustedThreshold = b.comment("Por debajo de este valor el jugador esta agotado")
                    .defineInRange("exhaustedThreshold", 5.0, 0.0, 100.0);
            b.pop();

            b.comment("Dash (ALT)").push("dash");
            // The existing comment gives the only mapping from the value to a speed factor, with 0
            // meaning no bonus.
            dashSpeedMultiplier = b.comment("Bonus multiplicativo de velocidad. 0.5 = 1.5x")
                    .defineInRange("speedMultiplier", 0.5, 0.0, 3.0);
            // The dash has a per-tick drain, while the air dash below has a flat cost and a
            // separate push strength.
            dashStaminaPerTick = b.defineInRange("staminaPerTick", 0.55, 0.0, 20.0);
            airDashCost = b.defineInRange("airDashCost", 20.0, 0.0, 200.0);
            airDashPower = b.defineInRange("airDashPower", 0.95, 0.1, 3.0);
            b.pop();

            b.comment("Wall Climb / subida a salientes (gratis, sin stamina)").push("wallClimb");
            wallClimbMaxHeight = b.defineInRange("maxHeight", 3, 1, 16);
            // Each string passed to comment becomes its own comment line in the generated file.
            wallClimbMinHeight = b.comment("Altura minima para escalar. Por debajo se salta y ya:",
                            "asi un bloque suelto no dispara la escalada")
                    .defineInRange("minHeight", 1.5, 0.0, 8.0);
            wallClimbSpeed = b.defineInRange("speed", 0.30, 0.05, 1.0);
            // Lower bound 0.3 and upper bound 3.0 are in blocks, matching the other distance
            // values in this section.
            wallClimbReach = b.comment("Distancia maxima a la pared para poder agarrarse")
                    .defineInRange("reach", 1.0, 0.3, 3.0);
            b.pop();

            b.comment("Wall Jump").push("wallJump");
            wallJumpCost = b.defineInRange("staminaCost", 10.0, 0.0, 200.0);
            wallJumpVertical = b.defineInRange("verticalForce", 0.52, 0.1, 2.0);
            wallJumpHorizontal = b.defineInRange("horizontalForce", 0.48, 0.0, 2.0);
            b.pop();

            b.comment("Wall Grab / Wall Slide (SHIFT en la pared)").push("wallGrab");
            // The range 10 to 600 covers half a second up to thirty seconds at 20 ticks per
            // second.
            wallGrabMaxTicks = b.comment("100 ticks = 5 segundos").defineInRange("maxTicks", 100, 10, 600);
            wallGrabCostPerTick = b.defineInRange("staminaPerTick", 0.15, 0.0, 10.0);
            wallGrabMaxSlide = b.comment("Velocidad de caida al final del agarre")
                    .defineInRange("maxSlideSpeed", 0.45, 0.05, 2.0);
            // The catch limit defaults above the slip speed below, so with the defaults a fall
            // between 0.35 and 0.90 can still be caught, only with a shorter hold.
            wallGrabMaxCatchSpeed = b.comment("Si caes mas rapido que esto no puedes agarrarte")
                    .defineInRange("maxCatchSpeed", 0.90, 0.1, 5.0);
            wallGrabSlipSpeed = b.comment("A partir de esta velocidad de caida el agarre resbala",
                            "y aguanta menos tiempo")
                    .defineInRange("slipSpeed", 0.35, 0.0, 5.0);
            b.pop();

            b.comment("Wall Run horizontal").push("wallRunHorizontal");
            // The default of 50 ticks is two and a half seconds of horizontal running.
            wallRunDuration = b.defineInRange("durationTicks", 50, 5, 400);
            wallRunSpeed = b.defineInRange("speed", 0.42, 0.1, 2.0);
            wallRunCostPerTick = b.defineInRange("staminaPerTick", 0.8, 0.0, 20.0);
            b.pop();

            b.comment("Wall Run vertical").push("wallRunVertical");
            // An integer count of blocks, unlike the vertical speed, which is a per-tick value.
            verticalRunMaxHeight = b.defineInRange("maxHeight", 5, 1, 32);
            verticalRunSpeed = b.defineInRange("speed", 0.36, 0.05, 1.5);
            verticalRunCostPerTick = b.defineInRange("staminaPerTick", 1.2, 0.0, 20.0);
            b.pop();

            b.comment("Rodada").push("roll");
            rollSafeDistance = b.comment("Caida (en bloques) que la rodada anula por completo")
                    .defineInRange("safeDistance", 10.0, 0.0, 256.0);
            // The range is limited to 0..1, so the setting can at most remove all damage and never
            // add any.
            rollDamageReduction = b.comment("Reduccion de dano por encima de esa distancia. 0.5 = mitad de dano")
                    .defineInRange("damageReduction", 0.5, 0.0, 1.0);
            b.pop();

            b.comment("Puntos de parkour").push("progression");
            // An integer, while the multiplier below is a double, so fractional scaling happens
            // there.
            startingPoints = b.comment("Puntos regalados la primera vez que entras")
                    .defineInRange("startingPoints", 3, 0, 100);
            pointsMultiplier = b.comment("Multiplicador global. Subelo si quieres progresar mas rapido")
                    .defineInRange("pointsMultiplier", 1.0, 0.0, 20.0);
            diminishingStep = b.comment("Penalizacion por repetir la misma accion (por repeticion)")
                    .defineInRange("diminishingStep", 0.2, 0.0, 1.0);
            // The default of 200 ticks is ten seconds, and the range covers one second up to five
            // minutes.
            diminishingDecayTicks = b.comment("Ticks que tarda en olvidarse una repeticion")
                    .defineInRange("diminishingDecayTicks", 200, 20, 6000);
            b.pop();
        }
    }

    /**
     * Declared after the server block, so in the textual order of static initialization the client
     * spec is built second, within the same class initialization.
     */
    public static final Client CLIENT;
    public static final ModConfigSpec CLIENT_SPEC;

    static {
        // The same configure pattern as the server spec, with its own builder so the keys of the
        // two specs never mix.
        Pair<Client, ModConfigSpec> c = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = c.getLeft();
        CLIENT_SPEC = c.getRight();
    }

    /**
     * Client values only affect local rendering and the HUD, so each player can set them
     * differently.
     */
    public static final class Client {
        public final ModConfigSpec.BooleanValue showHud;
        /** Oculta la barra cuando la stamina esta llena. */
        public final ModConfigSpec.BooleanValue autoHideHud;
        /** Posicion de la barra: offset respecto al sitio por defecto. Se
         *  ajustan con el editor (tecla H). */
        public final ModConfigSpec.IntValue hudX;
        public final ModConfigSpec.IntValue hudY;
        /** Tamaño de la barra. */
        public final ModConfigSpec.IntValue hudWidth;
        public final ModConfigSpec.IntValue hudHeight;
        public final ModConfigSpec.BooleanValue fovEffects;
        public final ModConfigSpec.DoubleValue dashFov;
        public final ModConfigSpec.BooleanValue particles;
        /** Giro de camara al rodar; quien se marea la apaga. */
        public final ModConfigSpec.BooleanValue rollCamera;

        Client(ModConfigSpec.Builder b) {
            // The settings in this section are read by the stamina HUD layer for its visibility,
            // fade and placement.
            b.comment("HUD").push("hud");
            showHud = b.define("enabled", true);
            autoHideHud = b.comment("Oculta la barra cuando la stamina esta llena")
                    .define("autoHide", true);
            // These are offsets from the default spot above the food bar, not screen coordinates,
            // so 0,0 keeps the bar in its default place at any window size.
            hudX = b.comment("Desplazamiento de la barra respecto a su sitio por defecto",
                            "(encima de la comida). Se ajusta solo con el editor: tecla H")
                    .defineInRange("offsetX", 0, -4000, 4000);
            hudY = b.defineInRange("offsetY", 0, -4000, 4000);
            // DEFAULT_WIDTH is a compile-time int constant (81), so the value is inlined and
            // building this spec does not need the HUD class. The HUD keeps the bar's right edge
            // fixed, so a wider bar grows to the left.
            hudWidth = b.defineInRange("width", ParkourHud.DEFAULT_WIDTH, 16, 400);
            // Defaults to 3 pixels, with 1 as the minimum, so the bar can never have zero height.
            hudHeight = b.defineInRange("height", ParkourHud.DEFAULT_HEIGHT, 1, 40);
            b.pop();

            b.comment("Efectos").push("effects");
            // When false, the FOV event handler returns before any change is made, so no FOV boost
            // is applied.
            fovEffects = b.define("fov", true);
            dashFov = b.comment("FOV extra al hacer dash (multiplicador)")
                    .defineInRange("dashFovBonus", 0.18, 0.0, 1.0);
            particles = b.define("particles", true);
            // The camera event handler checks this first, so turning it off stops the pitch spin
            // even while a roll is running.
            rollCamera = b.comment("Giro de camara al rodar. Desactivalo si te marea")
                    .define("rollCamera", true);
            b.pop();
        }
    }
}
