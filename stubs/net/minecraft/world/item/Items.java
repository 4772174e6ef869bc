// Stand-in of the host (Minecraft): the items the skill tree shows as icons.
package net.minecraft.world.item;

/**
 * These items are bare records with no registry, so two items are equal whenever their names
 * match, unlike the game's registered items, which are compared by identity.
 */
public final class Items {
    public static final Item FEATHER = new Item("feather");
    public static final Item SUGAR = new Item("sugar");
    public static final Item HONEY_BOTTLE = new Item("honey_bottle");
    public static final Item PHANTOM_MEMBRANE = new Item("phantom_membrane");
    public static final Item PISTON = new Item("piston");
    public static final Item CHAIN = new Item("chain");
    public static final Item SCAFFOLDING = new Item("scaffolding");
    public static final Item CLOCK = new Item("clock");
    public static final Item BLAZE_POWDER = new Item("blaze_powder");
    public static final Item LADDER = new Item("ladder");
    public static final Item GLISTERING_MELON_SLICE = new Item("glistering_melon_slice");
    public static final Item BAMBOO = new Item("bamboo");
    public static final Item VINE = new Item("vine");
    public static final Item SLIME_BALL = new Item("slime_ball");
    public static final Item RABBIT_FOOT = new Item("rabbit_foot");
    public static final Item TNT = new Item("tnt");
    public static final Item TRIPWIRE_HOOK = new Item("tripwire_hook");
    public static final Item IRON_BOOTS = new Item("iron_boots");
    public static final Item GOLDEN_APPLE = new Item("golden_apple");
    public static final Item GLOWSTONE_DUST = new Item("glowstone_dust");
    public static final Item IRON_INGOT = new Item("iron_ingot");
    public static final Item MELON_SLICE = new Item("melon_slice");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item HAY_BLOCK = new Item("hay_block");
    public static final Item ELYTRA = new Item("elytra");
    public static final Item LEATHER_BOOTS = new Item("leather_boots");
    public static final Item ICE = new Item("ice");
    public static final Item TARGET = new Item("target");

    private Items() {}
}
