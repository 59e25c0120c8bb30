// Stand-in for the Bukkit API's HumanEntity: a living entity with an open inventory.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class HumanEntity extends LivingEntity {

    private InventoryView openInventory;

    public HumanEntity(EntityType type, UUID uniqueId, Location location) { super(type, uniqueId, location); }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        return openInventory;
    }

    public void closeInventory() { openInventory = null; }
    /**
     * With nothing open this gives null, whereas Bukkit gives the player's own view.
     */
    public InventoryView getOpenInventory() { return openInventory; }
}
