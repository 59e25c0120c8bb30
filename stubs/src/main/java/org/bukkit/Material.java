// Stand-in for the Bukkit API's Material: the blocks and items the plug-in names, and stone.
package org.bukkit;

public enum Material {
    STONE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, ANCIENT_DEBRIS, GOLD_ORE, DEEPSLATE_GOLD_ORE, NETHER_GOLD_ORE,
    BLACK_STAINED_GLASS_PANE, IRON_SWORD, BARRIER, ENDER_PEARL, PLAYER_HEAD, NETHER_STAR, OAK_SIGN
}
