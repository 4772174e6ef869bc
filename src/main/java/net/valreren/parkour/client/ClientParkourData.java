package net.valreren.parkour.client;

import net.valreren.parkour.core.ParkourData;

/** Estado de parkour visible por el cliente (replicado por red). */
public final class ClientParkourData {

    private ClientParkourData() {}

    /**
     * Packet handlers and the client tick write these fields from the client thread.
     */
    public static ParkourData progress = new ParkourData();
    public static float stamina = 100F;
    public static float maxStamina = 100F;
    public static float displayStamina = 100F;   // barra animada hacia la stamina real
    /** Ticks que la barra sigue visible tras el ultimo cambio (auto-ocultado). */
    public static int visibleTicks = 0;
    /** Opacidad global de la barra, de 0 (fuera) a 1 (dentro). */
    public static float hudAlpha = 1F;

    /**
     * These values must match the field initializers above so a new world starts from the same
     * state.
     */
    public static void reset() {
        progress = new ParkourData();
        maxStamina = 100F;
        stamina = 100F;
        displayStamina = 100F;
        visibleTicks = 0;
        hudAlpha = 1F;
    }

    /**
     * Aplica una prevision local al gastar stamina.
     */
    public static void predictSpend(double amount) {
        // Stamina is clamped at 0. The next SyncRuntime from the server overwrites this
        // prediction.
        stamina = (float) Math.max(0, stamina - amount);
        visibleTicks = 60;   // enseña cuanto se ha gastado
    }

    /**
     * This checks against the predicted stamina. Spending exactly what is left is allowed and
     * leaves 0.
     */
    public static boolean canAfford(double amount) {
        return stamina >= amount;
    }
}
