/*
 * Turns custom enchantments on items into potion effects for the player. Effects from held items
 * and worn armor last for a very long time. Three enchantments on a held weapon give a short
 * effect to a player who is hit. Bukkit events for hotbar switches, inventory clicks, drops,
 * pickups and player-on-player damage feed a shared set of private helpers that add effects from
 * an item's meta or remove them. Every removal first asks hasPotionInArmor, so an effect stays
 * while a worn piece in slots 36 to 39 still carries the same enchantment.
 */
package me.garsatro.prisonenchantsfree.listeners.potions;

import me.garsatro.prisonenchantsfree.PrisonEnchantsFree;
import me.garsatro.prisonenchantsfree.utils.wrapper.WrapperLegacy;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.enchantments.CraftEnchantment;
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

public class PotionsListenerLegacy implements Listener {

    /**
     * Owner plugin, passed to the scheduler so the delayed tasks below run under this plugin.
     */
    private final PrisonEnchantsFree plugin;

    public PotionsListenerLegacy(PrisonEnchantsFree plugin) {
        this.plugin = plugin;
    }

    /**
     * Both items are read by slot index from the event's previous and new slots, so the result
     * does not depend on whether the hand has already switched when the handler runs.
     */
    @EventHandler
    public void onSwitch(PlayerItemHeldEvent e) {
        checkPotions(e.getPlayer().getInventory().getItem(e.getNewSlot()), e.getPlayer().getInventory().getItem(e.getPreviousSlot()), e.getPlayer());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        ItemStack i = e.getCurrentItem();
        int slot = e.getSlot();
        Player p = (Player) e.getWhoClicked();

        if (i != null) {
            // A click on the held hotbar slot can take the item out of the hand, so its effects
            // are dropped here. Slots of an open chest or screen are not the hotbar.
            if (slot == p.getInventory().getHeldItemSlot() && p.getInventory().equals(e.getClickedInventory())) {
                // Held-slot indexes run from 0 to 8, so this test only confirms the clicked slot
                // is a hotbar slot.
                if (slot < 9){
                    removePotionsEffectWithItem(p.getItemInHand(), p);
                }
            }
        }

        // getHotbarButton() is -1 unless a number key was pressed. When the key matches the held
        // slot, the hand's item is swapped out, so its effects are removed.
        if (e.getHotbarButton() == p.getInventory().getHeldItemSlot()) {
            removePotionsEffectWithItem(p.getItemInHand(), p);
        }

        // Shift-clicking an armor piece can move it into its armor slot when that slot is empty,
        // so its effects are added at once. The material name picks the slot: for example,
        // DIAMOND_HELMET contains "HELMET" and is checked against slot 39. Only the first matching
        // branch runs.
        if (e.getClick().isShiftClick() && i != null && i.hasItemMeta()) {
            final String name = i.getType().name();
            if (name.contains("BOOTS")
                    && p.getInventory().getItem(36) == null) {
                addPotionsEffectWithItem(i.getItemMeta(), p);

            } else if (name.contains("LEGGINGS")
                    && p.getInventory().getItem(37) == null) {
                addPotionsEffectWithItem(i.getItemMeta(), p);

            } else if (name.contains("CHESTPLATE")
                    && p.getInventory().getItem(38) == null) {
                addPotionsEffectWithItem(i.getItemMeta(), p);

            } else if (name.contains("HELMET")
                    && p.getInventory().getItem(39) == null) {
                addPotionsEffectWithItem(i.getItemMeta(), p);
            }
        }

        // Clicking an armor slot of the player's own inventory removes the effects of the piece
        // taken out.
        if (p.getInventory().equals(e.getClickedInventory()) && (slot == 36 || slot == 37 || slot == 38 || slot == 39)) {
            final ItemStack oldItem = e.getCurrentItem();

            // A delay of 0 runs on the next tick, after the click has changed the slot, so the
            // piece is no longer worn and getCurrentItem() then returns the piece now in the slot.
            Bukkit.getScheduler().runTaskLater(plugin,
                    () -> {
                        // oldItem was read before the click took effect, so it is the piece that
                        // left the slot. Removal then no longer finds it among the worn armor and
                        // drops only effects that no other worn piece grants.
                        if (oldItem != null)
                            removePotionsEffectWithItem(oldItem, p);
                        if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta())
                            addPotionsEffectWithItem(e.getCurrentItem().getItemMeta(), p);
                    }, 0);
        }
    }

    /**
     * Removes the effects of the dropped stack. Effects also granted by worn armor stay, because
     * removal checks the armor slots.
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        if (e.getItemDrop().getItemStack().hasItemMeta())
            removePotionsEffectWithItem(e.getItemDrop().getItemStack(), e.getPlayer());
    }

    /**
     * Waits one tick so the picked-up stack is in the inventory, then applies the effects of
     * whatever is now in the hand. That is the picked-up item only if it landed in the held slot.
     * An empty hand can yield a null meta, which addPotionsEffectWithItem ignores.
     */
    @EventHandler
    public void onItemPickup(PlayerPickupItemEvent e) {
        if (e.getItem().getItemStack().hasItemMeta())
            Bukkit.getScheduler().runTaskLater(plugin,
                    () -> addPotionsEffectWithItem(e.getPlayer().getItemInHand().getItemMeta(), e.getPlayer()), 1);
    }

    /**
     * Only hits where both the damaging entity and the damaged entity are players count. The
     * damaging player's held item supplies the enchantments passed to giveNegativeEffects.
     */
    @EventHandler
    public void onEntityHit(EntityDamageByEntityEvent e) {
        if ((e.getDamager() instanceof Player)
                && (e.getEntity() instanceof Player)) {
            final Player attacker = (Player) e.getDamager();
            final Player victim = (Player) e.getEntity();

            if (attacker.getItemInHand().hasItemMeta())
                giveNegativeEffects(victim, attacker.getItemInHand().getItemMeta());
        }
    }


    /**
     * Handles nine enchantment and effect pairs the same way. An effect is removed only if the
     * item carries the matching enchantment, the player currently has that effect, and no worn
     * armor piece carries the same enchantment. A null item or one without meta removes nothing.
     */
    private void removePotionsEffectWithItem(ItemStack i, Player p) {
        if (i == null || !i.hasItemMeta())
            return;

        final ItemMeta meta = i.getItemMeta();
        if (meta.hasEnchant(WrapperLegacy.FIRE_RESISTANCE_LEGACY()) && p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
            if (!hasPotionInArmor(p, WrapperLegacy.FIRE_RESISTANCE_LEGACY())) {
                p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.HASTE_LEGACY()) && p.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
            if (!hasPotionInArmor(p, WrapperLegacy.HASTE_LEGACY())) {
                p.removePotionEffect(PotionEffectType.FAST_DIGGING);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.HEALTH_BOOST_LEGACY()) && p.hasPotionEffect(PotionEffectType.HEALTH_BOOST)) {
            if (!hasPotionInArmor(p, WrapperLegacy.HEALTH_BOOST_LEGACY())) {
                p.removePotionEffect(PotionEffectType.HEALTH_BOOST);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.INVISIBILITY_LEGACY()) && p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            if (!hasPotionInArmor(p, WrapperLegacy.INVISIBILITY_LEGACY())) {
                p.removePotionEffect(PotionEffectType.INVISIBILITY);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.JUMP_LEGACY()) && p.hasPotionEffect(PotionEffectType.JUMP)) {
            if (!hasPotionInArmor(p, WrapperLegacy.JUMP_LEGACY())) {
                p.removePotionEffect(PotionEffectType.JUMP);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.NIGHTVISION_LEGACY()) && p.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
            if (!hasPotionInArmor(p, WrapperLegacy.NIGHTVISION_LEGACY())) {
                p.removePotionEffect(PotionEffectType.NIGHT_VISION);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.REGENERATION_LEGACY()) && p.hasPotionEffect(PotionEffectType.REGENERATION)) {
            if (!hasPotionInArmor(p, WrapperLegacy.REGENERATION_LEGACY())) {
                p.removePotionEffect(PotionEffectType.REGENERATION);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.SPEED_LEGACY()) && p.hasPotionEffect(PotionEffectType.SPEED)) {
            if (!hasPotionInArmor(p, WrapperLegacy.SPEED_LEGACY())) {
                p.removePotionEffect(PotionEffectType.SPEED);
            }
        }
        if (meta.hasEnchant(WrapperLegacy.STRENGTH_LEGACY()) && p.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
            if (!hasPotionInArmor(p, WrapperLegacy.STRENGTH_LEGACY())) {
                p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
            }
        }
    }

    /**
     * Adds each effect granted by the meta's enchantments, but skips any effect type the player
     * already has. So an existing effect of that type is never replaced here, whatever its level.
     * A null meta adds nothing.
     */
    private void addPotionsEffectWithItem(ItemMeta meta, Player p) {
        if (meta == null)
            return;

        int amplifier;
        if (meta.hasEnchant(WrapperLegacy.FIRE_RESISTANCE_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.FIRE_RESISTANCE_LEGACY());
            // Enchantment level becomes amplifier level minus one: level 2 gives amplifier 1,
            // shown as effect II. 999999999 ticks is about 578 days at 20 ticks per second, so the
            // effect lasts until something removes it. The true argument forces the add.
            p.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.HASTE_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.HASTE_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.HEALTH_BOOST_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.HEALTH_BOOST)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.HEALTH_BOOST_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.INVISIBILITY_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.INVISIBILITY_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.JUMP_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.JUMP)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.JUMP_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.NIGHTVISION_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.NIGHTVISION_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.REGENERATION_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.REGENERATION)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.REGENERATION_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.SPEED_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.SPEED)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.SPEED_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 999999999, amplifier - 1), true);
        }

        if (meta.hasEnchant(WrapperLegacy.STRENGTH_LEGACY())
                && !p.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
            amplifier = meta.getEnchantLevel(WrapperLegacy.STRENGTH_LEGACY());
            p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 999999999, amplifier - 1), true);
        }
    }

    /**
     * Removes the effects of the item put away, then adds the effects of the item now held.
     * Removal still checks armor so armor-granted effects stay.
     */
    private void checkPotions(ItemStack nextItem, ItemStack prevItem, Player p) {
        // prevItem is null when the previous slot was empty. Removal runs before adding, so when
        // both items carry the same enchantment, the effect is removed and then re-added at the
        // new item's level. Unlike removePotionsEffectWithItem, this does not first check that the
        // player has the effect.
        if (prevItem != null) {
            ItemMeta prevItemMeta = prevItem.getItemMeta();

            if (prevItemMeta.hasEnchant(WrapperLegacy.FIRE_RESISTANCE_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.FIRE_RESISTANCE_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.HASTE_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.HASTE_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.FAST_DIGGING);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.HEALTH_BOOST_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.HEALTH_BOOST_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.HEALTH_BOOST);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.INVISIBILITY_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.INVISIBILITY_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.INVISIBILITY);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.JUMP_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.JUMP_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.JUMP);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.NIGHTVISION_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.NIGHTVISION_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.NIGHT_VISION);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.REGENERATION_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.REGENERATION_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.REGENERATION);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.SPEED_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.SPEED_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.SPEED);
                }
            }
            if (prevItemMeta.hasEnchant(WrapperLegacy.STRENGTH_LEGACY())) {
                if (!hasPotionInArmor(p, WrapperLegacy.STRENGTH_LEGACY())) {
                    p.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                }
            }
        }

        // Each enchantment on the newly held item goes through addEffect, which does not check for
        // an existing effect of that type before adding.
        if (nextItem != null) {
            ItemMeta nextItemMeta = nextItem.getItemMeta();

            if (nextItemMeta.hasEnchant(WrapperLegacy.FIRE_RESISTANCE_LEGACY()))
                addEffect(p, PotionEffectType.FIRE_RESISTANCE, WrapperLegacy.FIRE_RESISTANCE_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.HASTE_LEGACY()))
                addEffect(p, PotionEffectType.FAST_DIGGING, WrapperLegacy.HASTE_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.HEALTH_BOOST_LEGACY()))
                addEffect(p, PotionEffectType.HEALTH_BOOST, WrapperLegacy.HEALTH_BOOST_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.INVISIBILITY_LEGACY()))
                addEffect(p, PotionEffectType.INVISIBILITY, WrapperLegacy.INVISIBILITY_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.JUMP_LEGACY()))
                addEffect(p, PotionEffectType.JUMP, WrapperLegacy.JUMP_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.NIGHTVISION_LEGACY()))
                addEffect(p, PotionEffectType.NIGHT_VISION, WrapperLegacy.NIGHTVISION_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.REGENERATION_LEGACY()))
                addEffect(p, PotionEffectType.REGENERATION, WrapperLegacy.REGENERATION_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.SPEED_LEGACY()))
                addEffect(p, PotionEffectType.SPEED, WrapperLegacy.SPEED_LEGACY(), nextItemMeta);
            if (nextItemMeta.hasEnchant(WrapperLegacy.STRENGTH_LEGACY()))
                addEffect(p, PotionEffectType.INCREASE_DAMAGE, WrapperLegacy.STRENGTH_LEGACY(), nextItemMeta);
        }
    }

    /**
     * True when any of the four worn pieces carries the enchantment. Checks stop at the first
     * match, in the order helmet, chestplate, leggings, boots.
     */
    private boolean hasPotionInArmor(Player p, CraftEnchantment ench) {
        if (hasPotionsInHelmet(p, ench) || hasPotionsInChestplate(p, ench) || hasPotionsInLeggings(p, ench) || hasPotionsInBoots(p, ench))
            return true;
        return false;
    }

    private boolean hasPotionsInHelmet(Player p, CraftEnchantment ench) {
        // Slot 39 of the player inventory is the helmet. The methods below use 38 for the
        // chestplate, 37 for leggings and 36 for boots, matching the slots the click handler
        // watches.
        ItemStack helmet = p.getInventory().getItem(39);
        if (helmet != null && helmet.hasItemMeta())
            if (helmet.getItemMeta().hasEnchant(ench))
                return true;
        return false;
    }

    private boolean hasPotionsInChestplate(Player p, CraftEnchantment ench) {
        ItemStack chestplate = p.getInventory().getItem(38);
        if (chestplate != null && chestplate.hasItemMeta())
            if (chestplate.getItemMeta().hasEnchant(ench))
                return true;
        return false;
    }

    private boolean hasPotionsInLeggings(Player p, CraftEnchantment ench) {
        ItemStack leggings = p.getInventory().getItem(37);
        if (leggings != null && leggings.hasItemMeta())
            if (leggings.getItemMeta().hasEnchant(ench))
                return true;
        return false;
    }

    private boolean hasPotionsInBoots(Player p, CraftEnchantment ench) {
        // An empty boots slot, or boots without meta, counts as not carrying the enchantment. The
        // other three slot checks treat these cases the same way.
        ItemStack boots = p.getInventory().getItem(36);
        if (boots != null && boots.hasItemMeta())
            if (boots.getItemMeta().hasEnchant(ench))
                return true;
        return false;
    }

    /**
     * Uses the same level-minus-one amplifier and long duration as addPotionsEffectWithItem. The
     * fourth PotionEffect argument marks the effect ambient. The one-argument addPotionEffect is
     * called, without the force flag that addPotionsEffectWithItem passes.
     */
    private void addEffect(Player p, PotionEffectType effect, CraftEnchantment ench, ItemMeta nextItemMeta) {
        int amplifier = nextItemMeta.getEnchantLevel(ench) - 1;
        p.addPotionEffect(new PotionEffect(effect, 999999999, amplifier, true));
    }

    /**
     * Duration is 100 ticks, five seconds at 20 ticks per second. A level 3 enchantment gives
     * amplifier 2, for example Slowness III.
     */
    private void addNegativeEffect(Player p, PotionEffectType effect, CraftEnchantment ench, ItemMeta nextItemMeta){
        int amplifier = nextItemMeta.getEnchantLevel(ench) - 1;
        p.addPotionEffect(new PotionEffect(effect, 100, amplifier, true));
    }

    /**
     * Checks the poison, slowness and weakness enchantments independently, so a weapon with all
     * three applies all three effects to the hit player on every player-on-player hit.
     */
    private void giveNegativeEffects(Player victim, ItemMeta i) {
        if (i.hasEnchant(WrapperLegacy.POISON_LEGACY()))
            addNegativeEffect(victim, PotionEffectType.POISON, WrapperLegacy.POISON_LEGACY(), i);

        if (i.hasEnchant(WrapperLegacy.SLOWNESS_LEGACY()))
            addNegativeEffect(victim, PotionEffectType.SLOW, WrapperLegacy.SLOWNESS_LEGACY(), i);

        if (i.hasEnchant(WrapperLegacy.WEAKNESS_LEGACY()))
            addNegativeEffect(victim, PotionEffectType.WEAKNESS, WrapperLegacy.WEAKNESS_LEGACY(), i);
    }
}
