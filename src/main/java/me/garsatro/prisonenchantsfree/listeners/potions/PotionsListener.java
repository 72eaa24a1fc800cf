package me.garsatro.prisonenchantsfree.listeners.potions;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.utils.wrapper.Wrapper;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps a player's potion effects in step with enchanted items held in the hand or worn as armor,
 * and applies short negative effects to players hit with enchanted items.
 */
public class PotionsListener implements Listener {

    /**
     * Needed as the owner of the delayed tasks scheduled from the click and pickup handlers.
     */
    private final PrisonEnchantsFree plugin;

    public PotionsListener(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Check potions on item in hand switch
     */
    @EventHandler
    public void onSwitch(PlayerItemHeldEvent event) {
        // Empty slots give null, which checkPotions skips, so switching to or from an empty hand
        // is handled.
        checkPotions(event.getPlayer().getInventory().getItem(event.getNewSlot()), event.getPlayer().getInventory().getItem(event.getPreviousSlot()), event.getPlayer());
    }

    /**
     * Check potions on item moved into human inventory
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        ItemStack item = event.getCurrentItem();
        int slot = event.getSlot();
        Player player = (Player) event.getWhoClicked();
        // Check for normal click in inventory
        if (item != null && slot == player.getInventory().getHeldItemSlot() && slot < 9 && player.getInventory().equals(event.getClickedInventory())) { // Held item slot
            removePotionsEffectWithItem(player.getItemInHand(), player);
        }
        // Check for numbers (keys to simulate a click in inventory)
        if (event.getHotbarButton() == player.getInventory().getHeldItemSlot()) {
            removePotionsEffectWithItem(player.getItemInHand(), player);
        }
        // Check for shift click
        if (event.getClick().isShiftClick() && item != null && item.hasItemMeta()) {
            // Armor type is read from the material name, so any material whose name contains
            // BOOTS, LEGGINGS, CHESTPLATE or HELMET counts.
            String name = item.getType().name();
            // Effects are added only when the matching armor slot is empty, since a shift click
            // into an occupied armor slot does not equip the item.
            if ((name.contains("BOOTS") && player.getInventory().getItem(36) == null || (name.contains("LEGGINGS") && player.getInventory().getItem(37) == null) || (name.contains("CHESTPLATE") && player.getInventory().getItem(38) == null) || (name.contains("HELMET") && player.getInventory().getItem(39) == null))) {
                addPotionsEffectWithItem(item.getItemMeta(), player);
            }
        }
        // Check for armor click, in the player's own inventory only
        if (player.getInventory().equals(event.getClickedInventory()) && (slot == 36 || slot == 37 || slot == 38 || slot == 39)) {
            ItemStack oldItem = event.getCurrentItem();
            // Wait for the inventory update
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Remove the old item effects, now that it is no longer worn
                if (oldItem != null) removePotionsEffectWithItem(oldItem, player);
                // Apply the new item potion effects
                if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) addPotionsEffectWithItem(event.getCurrentItem().getItemMeta(), player);
            }, 0);
        }
    }

    /**
     * Check potions on item dropped out of inventory
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        if (event.getItemDrop().getItemStack().hasItemMeta()) removePotionsEffectWithItem(event.getItemDrop().getItemStack(), event.getPlayer());
    }

    /**
     * Check potions on item picked up from ground
     */
    @EventHandler
    public void onItemPickup(PlayerPickupItemEvent event) {
        // The picked-up stack is only used to decide whether to schedule; the effects come from
        // whatever is in the hand one tick later, after the item has entered the inventory.
        if (event.getItem().getItemStack().hasItemMeta()) {
            // Delay to wait for the inventory to update.
            Bukkit.getScheduler().runTaskLater(plugin,
                    () -> addPotionsEffectWithItem(event.getPlayer().getItemInHand().getItemMeta(), event.getPlayer()), 1);
        }
    }

    /**
     * Give negative potion effects on entity hit
     */
    @EventHandler
    public void onEntityHit(EntityDamageByEntityEvent event) {
        // Check for player damaged by player
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            // Get attacker and victim
            Player attacker = (Player) event.getDamager();
            // Only player-against-player hits are handled; damage to or from other entities is
            // ignored.
            Player victim = (Player) event.getEntity();

            // Effects come from the attacker's held item and land on the victim.
            if (attacker.getItemInHand().hasItemMeta()) giveNegativeEffects(victim, attacker.getItemInHand().getItemMeta());
        }
    }

    /**
     * Remove an item's potion effect from a player
     *
     * @param item The given item
     * @param p The given player
     */
    private void removePotionsEffectWithItem(ItemStack item, Player p) {
        // Safety check
        if (item == null || !item.hasItemMeta()) return;
        // Each effect is removed only if the player has it and no worn armor piece carries the
        // same enchantment, so armor keeps its effect when a held item leaves.
        ItemMeta meta = item.getItemMeta();

        // Every enchantment is checked on its own, so one item can remove several effects in one
        // call.
        if (meta.hasEnchant(Wrapper.FIRE_RESISTANCE)) {
            if (p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE) && !hasPotionInArmor(p, Wrapper.FIRE_RESISTANCE)) p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        }
        if (meta.hasEnchant(Wrapper.HASTE)) {
            if (p.hasPotionEffect(PotionEffectType.FAST_DIGGING) && !hasPotionInArmor(p, Wrapper.HASTE)) p.removePotionEffect(PotionEffectType.FAST_DIGGING);
        }
        if (meta.hasEnchant(Wrapper.HEALTH_BOOST)) {
            if (p.hasPotionEffect(PotionEffectType.HEALTH_BOOST) && !hasPotionInArmor(p, Wrapper.HEALTH_BOOST)) p.removePotionEffect(PotionEffectType.HEALTH_BOOST);
        }
        if (meta.hasEnchant(Wrapper.INVISIBILITY)) {
            if (p.hasPotionEffect(PotionEffectType.INVISIBILITY) && !hasPotionInArmor(p, Wrapper.INVISIBILITY))  p.removePotionEffect(PotionEffectType.INVISIBILITY);
        }
        if (meta.hasEnchant(Wrapper.JUMP)) {
            if (p.hasPotionEffect(PotionEffectType.JUMP) && !hasPotionInArmor(p, Wrapper.JUMP))  p.removePotionEffect(PotionEffectType.JUMP);
        }
        if (meta.hasEnchant(Wrapper.NIGHTVISION)) {
            if (p.hasPotionEffect(PotionEffectType.NIGHT_VISION) && !hasPotionInArmor(p, Wrapper.NIGHTVISION)) p.removePotionEffect(PotionEffectType.NIGHT_VISION);
        }
        if (meta.hasEnchant(Wrapper.REGENERATION)) {
            if (p.hasPotionEffect(PotionEffectType.REGENERATION) && !hasPotionInArmor(p, Wrapper.REGENERATION)) p.removePotionEffect(PotionEffectType.REGENERATION);
        }
        if (meta.hasEnchant(Wrapper.SPEED)) {
            if (p.hasPotionEffect(PotionEffectType.SPEED) && !hasPotionInArmor(p, Wrapper.SPEED)) p.removePotionEffect(PotionEffectType.SPEED);
        }
        if (meta.hasEnchant(Wrapper.STRENGTH)) {
            if (p.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE) && !hasPotionInArmor(p, Wrapper.STRENGTH)) p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        }
    }

    /**
     * Add potion effect to a player
     *
     * @param meta The ItemMeta
     * @param p The given player
     */
    private void addPotionsEffectWithItem(ItemMeta meta, Player p) {
        // A null meta, such as from an empty hand, adds nothing.
        if (meta == null) return;

        // An effect the player already has is never replaced here, whatever its level or time
        // left.
        if (meta.hasEnchant(Wrapper.FIRE_RESISTANCE) && !p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
            int level = meta.getEnchantLevel(Wrapper.FIRE_RESISTANCE);
            // The enchantment level is one-based and the amplifier zero-based: level 1 gives
            // amplifier 0 (effect I), level 3 gives amplifier 2 (effect III). 999999999 ticks at
            // 20 per second is about 578 days, so the effect lasts until removed.
            p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.HASTE) && !p.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
            int level = meta.getEnchantLevel(Wrapper.HASTE);
            p.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.HEALTH_BOOST) && !p.hasPotionEffect(PotionEffectType.HEALTH_BOOST)) {
            int level = meta.getEnchantLevel(Wrapper.HEALTH_BOOST);
            p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.INVISIBILITY) && !p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            int level = meta.getEnchantLevel(Wrapper.INVISIBILITY);
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.JUMP) && !p.hasPotionEffect(PotionEffectType.JUMP)) {
            int level = meta.getEnchantLevel(Wrapper.JUMP);
            p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.NIGHTVISION) && !p.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
            int level = meta.getEnchantLevel(Wrapper.NIGHTVISION);
            p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.REGENERATION) && !p.hasPotionEffect(PotionEffectType.REGENERATION)) {
            int level = meta.getEnchantLevel(Wrapper.REGENERATION);
            p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.SPEED) && !p.hasPotionEffect(PotionEffectType.SPEED)) {
            int level = meta.getEnchantLevel(Wrapper.SPEED);
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 999999999, level - 1), true);
        }
        if (meta.hasEnchant(Wrapper.STRENGTH) && !p.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
            int level = meta.getEnchantLevel(Wrapper.STRENGTH);
            p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 999999999, level - 1), true);
        }
    }

    /**
     * Check for itemInHand's potion effect
     *
     * @param nextItem Player current hand item
     * @param prevItem Player's previous hand item
     * @param p The given player
     */
    private void checkPotions(ItemStack nextItem, ItemStack prevItem, Player p) {
        // Previous-item effects are removed without checking whether the player has them, as long
        // as no armor piece carries the same enchantment.
        if (prevItem != null) {
            ItemMeta prevItemMeta = prevItem.getItemMeta();
            if (prevItemMeta.hasEnchant(Wrapper.FIRE_RESISTANCE) && !hasPotionInArmor(p, Wrapper.FIRE_RESISTANCE))
                p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
            if (prevItemMeta.hasEnchant(Wrapper.HASTE) && !hasPotionInArmor(p, Wrapper.HASTE))
                p.removePotionEffect(PotionEffectType.FAST_DIGGING);
            if (prevItemMeta.hasEnchant(Wrapper.HEALTH_BOOST) && !hasPotionInArmor(p, Wrapper.HEALTH_BOOST))
                p.removePotionEffect(PotionEffectType.HEALTH_BOOST);
            if (prevItemMeta.hasEnchant(Wrapper.INVISIBILITY) && !hasPotionInArmor(p, Wrapper.INVISIBILITY))
                p.removePotionEffect(PotionEffectType.INVISIBILITY);
            if (prevItemMeta.hasEnchant(Wrapper.JUMP) && !hasPotionInArmor(p, Wrapper.JUMP))
                p.removePotionEffect(PotionEffectType.JUMP);
            if (prevItemMeta.hasEnchant(Wrapper.NIGHTVISION) && !hasPotionInArmor(p, Wrapper.NIGHTVISION))
                p.removePotionEffect(PotionEffectType.NIGHT_VISION);
            if (prevItemMeta.hasEnchant(Wrapper.REGENERATION) && !hasPotionInArmor(p, Wrapper.REGENERATION))
                p.removePotionEffect(PotionEffectType.REGENERATION);
            if (prevItemMeta.hasEnchant(Wrapper.SPEED) && !hasPotionInArmor(p, Wrapper.SPEED))
                p.removePotionEffect(PotionEffectType.SPEED);
            if (prevItemMeta.hasEnchant(Wrapper.STRENGTH) && !hasPotionInArmor(p, Wrapper.STRENGTH))
                p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        }
        // Unlike addPotionsEffectWithItem, this adds effects even when the player already has
        // them, replacing the current one.
        if (nextItem != null) {
            ItemMeta nextItemMeta = nextItem.getItemMeta();
            if (nextItemMeta.hasEnchant(Wrapper.FIRE_RESISTANCE))
                addEffect(p, PotionEffectType.FIRE_RESISTANCE, Wrapper.FIRE_RESISTANCE, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.HASTE)) addEffect(p, PotionEffectType.FAST_DIGGING, Wrapper.HASTE, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.HEALTH_BOOST))
                addEffect(p, PotionEffectType.HEALTH_BOOST, Wrapper.HEALTH_BOOST, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.INVISIBILITY))
                addEffect(p, PotionEffectType.INVISIBILITY, Wrapper.INVISIBILITY, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.JUMP)) addEffect(p, PotionEffectType.JUMP, Wrapper.JUMP, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.NIGHTVISION))
                addEffect(p, PotionEffectType.NIGHT_VISION, Wrapper.NIGHTVISION, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.REGENERATION))
                addEffect(p, PotionEffectType.REGENERATION, Wrapper.REGENERATION, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.SPEED)) addEffect(p, PotionEffectType.SPEED, Wrapper.SPEED, nextItemMeta);
            if (nextItemMeta.hasEnchant(Wrapper.STRENGTH))
                addEffect(p, PotionEffectType.INCREASE_DAMAGE, Wrapper.STRENGTH, nextItemMeta);
        }
    }

    /**
     * Check if the player has the given potion effect in his armor
     *
     * @param p The given player
     * @param enchant The given enchantment
     * @return True only if the player has the given potion effect equipped in his armor
     */
    private boolean hasPotionInArmor(Player p, Enchantment enchant) {
        // True if any one of the four armor slots carries the enchantment.
        return hasPotionsInHelmet(p, enchant) || hasPotionsInChestplate(p, enchant) || hasPotionsInLeggings(p, enchant) || hasPotionsInBoots(p, enchant);
    }

    /**
     * Check if the player has the given potion effect in his helmet
     *
     * @param p The given player
     * @param enchant The given enchantment
     * @return True only if the player has the given potion effect equipped in his helmet
     */
    private boolean hasPotionsInHelmet(Player p, Enchantment enchant) {
        // Slots 36 to 39 of the player inventory are the armor slots.
        ItemStack helmet = p.getInventory().getItem(39);
        return helmet != null && helmet.hasItemMeta() && helmet.getItemMeta().hasEnchant(enchant);
    }

    /**
     * Check if the player has the given potion effect in his chestplate
     *
     * @param p The given player
     * @param enchant The given enchantment
     * @return True only if the player has the given potion effect equipped in his chestplate
     */
    private boolean hasPotionsInChestplate(Player p, Enchantment enchant) {
        ItemStack chestplate = p.getInventory().getItem(38);
        return chestplate != null && chestplate.hasItemMeta() && chestplate.getItemMeta().hasEnchant(enchant);
    }

    /**
     * Check if the player has the given potion effect in his leggings
     *
     * @param p The given player
     * @param enchant The given enchantment
     * @return True only if the player has the given potion effect equipped in his leggings
     */
    private boolean hasPotionsInLeggings(Player p, Enchantment enchant) {
        ItemStack leggings = p.getInventory().getItem(37);
        return leggings != null && leggings.hasItemMeta() && leggings.getItemMeta().hasEnchant(enchant);
    }

    /**
     * Check if the player has the given potion effect in his boots
     *
     * @param p The given player
     * @param enchant The given enchantment
     * @return True only if the player has the given potion effect equipped in his boots
     */
    private boolean hasPotionsInBoots(Player p, Enchantment enchant) {
        ItemStack boots = p.getInventory().getItem(36);
        return boots != null && boots.hasItemMeta() && boots.getItemMeta().hasEnchant(enchant);
    }

    /**
     * Add the new Item ItemMeta's potion effect to the player
     *
     * @param p The given player
     * @param effect The given PotionEffectType
     * @param enchantment The given enchantment
     * @param nextItemMeta The ItemMeta
     */
    private void addEffect(Player p, PotionEffectType effect, Enchantment enchantment, ItemMeta nextItemMeta) {
        // Enchantment level 2 gives amplifier 1, that is effect II.
        int amplifier = nextItemMeta.getEnchantLevel(enchantment) - 1;
        // The fourth argument marks the effect as ambient.
        p.addPotionEffect(new PotionEffect(effect, 999999999, amplifier, true));
    }

    /**
     * Add the new Item ItemMeta's negative potion effect to the player
     *
     * @param p The given player
     * @param effect The given PotionEffectType
     * @param enchantment The given enchantment
     * @param nextItemMeta The ItemMeta
     */
    private void addNegativeEffect(Player p, PotionEffectType effect, Enchantment enchantment, ItemMeta nextItemMeta) {
        int amplifier = nextItemMeta.getEnchantLevel(enchantment) - 1;
        // 100 ticks is 5 seconds at 20 ticks per second; each hit starts a new effect of this
        // length.
        p.addPotionEffect(new PotionEffect(effect, 100, amplifier, true));
    }

    /**
     * Add the given ItemMeta's negative potion effects to the player
     *
     * @param p The given player
     * @param meta The given ItemMeta
     */
    private void giveNegativeEffects(Player p, ItemMeta meta) {
        // Every matching enchantment is applied, so one item can give several negative effects in
        // one hit.
        if (meta.hasEnchant(Wrapper.POISON))      addNegativeEffect(p, PotionEffectType.POISON, Wrapper.POISON, meta);
        if (meta.hasEnchant(Wrapper.SLOWNESS))    addNegativeEffect(p, PotionEffectType.SLOW, Wrapper.SLOWNESS, meta);
        if (meta.hasEnchant(Wrapper.WEAKNESS))    addNegativeEffect(p, PotionEffectType.WEAKNESS, Wrapper.WEAKNESS, meta);
    }
}
