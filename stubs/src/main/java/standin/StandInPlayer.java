// Stand-in's Player: an online player of the stand-in server. What the player would see or hear
// (chat, titles, action bar, sounds, particles, opened screens) is printed through Out.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory();
    private final StandInInventoryView craftingView;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private Location location;
    private boolean sneaking;
    private StandInInventoryView openView;
    private ItemStack cursor;

    public StandInPlayer(StandInServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        // Every player joins at the same fixed spot in the server's world, not at a spawn point
        // chosen by the world as on a server.
        this.location = new Location(server.getWorld(), 0.5, 65, 0.5, 0, 0);
        this.craftingView = new StandInInventoryView(new StandInInventory(5, "Crafting"), this, "Crafting", true);
    }

    // ---- what the player sees ----

    @Override
    public void sendMessage(String message) {
        for (String l : String.valueOf(message).split("\n", -1)) Out.line("[" + name + "] " + l);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        Out.line("[" + name + " title] " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }

    public void showActionBar(String text) {
        Out.line("[" + name + " actionbar] " + text);
    }

    public void showParticle(String particle, Location loc) {
        Out.line("[" + name + " particle] " + particle + " at " + Runner.coords(loc));
    }

    @Override
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        Out.line("[" + name + " sound] " + sound.name() + " " + Out.num(volume) + " " + Out.num(pitch) + " at " + Runner.coords(loc));
    }

    @Override
    public void spawnParticle(Particle particle, Location loc, int count) {
        // The count is ignored here: one line is printed however many particles are asked for,
        // where a server spawns that many.
        showParticle(particle.name(), loc);
    }

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = BaseComponent.toLegacyText(components);
            if (position == ChatMessageType.ACTION_BAR) showActionBar(text);
            else StandInPlayer.this.sendMessage(text);
        }
    };

    @Override
    public Spigot spigot() {
        return spigot;
    }

    // ---- who the player is ----

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(name, node);
    }

    // ---- where the player is ----

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location loc) {
        // This always succeeds and calls no PlayerTeleportEvent, unlike a server, where a
        // cancelled event makes teleport return false.
        this.location = loc.clone();
        return true;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public double getEyeHeight() {
        // This is a fixed value that does not drop while sneaking, whereas a server gives a
        // sneaking player a lower eye height.
        return 1.62;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    // ---- potion effects ----

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    /** Without force an effect of the same type is replaced only by a stronger one, or an equally strong longer one. */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        PotionEffect old = effects.get(effect.getType());
        if (!force && old != null) {
            boolean stronger = effect.getAmplifier() > old.getAmplifier();
            boolean longer = effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration();
            if (!stronger && !longer) return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Each tick every effect has one tick less; at 0 it ends. */
    void tickEffects() {
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient()));
        }
    }

    // ---- inventory ----

    @Override
    public StandInPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // The earlier view is replaced without an InventoryCloseEvent, and no InventoryOpenEvent
        // is called for the new one, unlike on a server.
        if (openView != null) closeQuietly();
        String title = inv instanceof StandInInventory ? ((StandInInventory) inv).getTitle() : "Chest";
        openView = new StandInInventoryView(inv, this, title, false);
        Out.line("[" + name + " inventory] " + title + " (" + inv.getSize() + ")");
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        closeQuietly();
        Out.line("[" + name + " inventory] closed");
    }

    private void closeQuietly() {
        openView = null;
        if (cursor != null) {
            // Whatever does not fit is lost here, whereas a server drops it at the player's feet.
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    public StandInInventoryView getOpenInventory() {
        return openView != null ? openView : craftingView;
    }

    /** The stack held on the mouse cursor in the open view, or null. */
    public ItemStack getCursor() {
        return cursor;
    }

    /**
     * Carries out a click (after its InventoryClickEvent was not cancelled). Left picks up / puts
     * down / swaps with the cursor, right the same by halves and ones; shift moves armour to its
     * free armour slot, else between the open top inventory and this one (or hotbar and main when
     * nothing is open); a number key swaps with that hotbar slot.
     */
    public void performClick(Inventory clicked, int slot, ClickType click, int hotbarKey) {
        ItemStack current = clicked.getItem(slot);
        switch (click) {
            case NUMBER_KEY: {
                ItemStack hot = inventory.getItem(hotbarKey);
                clicked.setItem(slot, hot);
                inventory.setItem(hotbarKey, current);
                break;
            }
            case SHIFT_LEFT:
            case SHIFT_RIGHT:
                if (current != null) shiftMove(clicked, slot, current);
                break;
            // Any stack may be put into any slot here, including armour and crafting result slots,
            // which a server restricts.
            case LEFT:
                if (cursor == null) {
                    cursor = current;
                    clicked.setItem(slot, null);
                } else if (current == null) {
                    clicked.setItem(slot, cursor);
                    cursor = null;
                } else if (current.isSimilar(cursor)) {
                    int move = Math.min(cursor.getAmount(), current.getMaxStackSize() - current.getAmount());
                    current.setAmount(current.getAmount() + move);
                    cursor.setAmount(cursor.getAmount() - move);
                    if (cursor.getAmount() <= 0) cursor = null;
                } else {
                    clicked.setItem(slot, cursor);
                    cursor = current;
                }
                break;
            case RIGHT:
                if (cursor == null) {
                    if (current == null) break;
                    int take = (current.getAmount() + 1) / 2;
                    cursor = current.clone();
                    cursor.setAmount(take);
                    current.setAmount(current.getAmount() - take);
                    if (current.getAmount() <= 0) clicked.setItem(slot, null);
                } else if (current == null) {
                    ItemStack one = cursor.clone();
                    one.setAmount(1);
                    clicked.setItem(slot, one);
                    cursor.setAmount(cursor.getAmount() - 1);
                    if (cursor.getAmount() <= 0) cursor = null;
                } else if (current.isSimilar(cursor)) {
                    if (current.getAmount() < current.getMaxStackSize()) {
                        current.setAmount(current.getAmount() + 1);
                        cursor.setAmount(cursor.getAmount() - 1);
                        if (cursor.getAmount() <= 0) cursor = null;
                    }
                } else {
                    clicked.setItem(slot, cursor);
                    cursor = current;
                }
                break;
            // Other click types, such as drops, double clicks and middle clicks, change nothing
            // here, unlike on a server.
            default:
                break;
        }
    }

    private void shiftMove(Inventory clicked, int slot, ItemStack current) {
        StandInInventoryView view = getOpenInventory();
        Inventory target;
        if (clicked == inventory) {
            int armour = armourSlot(current.getType());
            if (armour != -1 && slot != armour && inventory.getItem(armour) == null) {
                inventory.setItem(armour, current);
                inventory.setItem(slot, null);
                return;
            }
            if (!view.isCrafting()) {
                target = view.getTopInventory();
            } else {
                // hotbar <-> main storage; armour and off hand go to the storage
                int from = slot < 9 ? 9 : 0;
                int to = slot < 9 ? 36 : (slot < 36 ? 9 : 36);
                int rest = moveInto(current, from, to);
                if (rest <= 0) inventory.setItem(slot, null);
                else current.setAmount(rest);
                return;
            }
        } else {
            target = inventory;
        }
        ItemStack left = target.addItem(current).get(0);
        if (left == null) clicked.setItem(slot, null);
        else current.setAmount(left.getAmount());
    }

    /** Merges then fills empty slots in [from, to) of the player's inventory; returns what is left. */
    private int moveInto(ItemStack stack, int from, int to) {
        int rest = stack.getAmount();
        for (int s = from; s < to && rest > 0; s++) {
            ItemStack there = inventory.getItem(s);
            if (there != null && there.isSimilar(stack) && there.getAmount() < there.getMaxStackSize()) {
                int move = Math.min(rest, there.getMaxStackSize() - there.getAmount());
                there.setAmount(there.getAmount() + move);
                rest -= move;
            }
        }
        for (int s = from; s < to && rest > 0; s++) {
            if (inventory.getItem(s) == null) {
                ItemStack put = stack.clone();
                put.setAmount(rest);
                inventory.setItem(s, put);
                rest = 0;
            }
        }
        return rest;
    }

    /** The armour slot a material is worn in, or -1. */
    public static int armourSlot(Material type) {
        // Only these four name endings count, so an elytra or a carved pumpkin, which a server
        // equips on a shift click, gives -1 here.
        String n = type.name();
        if (n.endsWith("_BOOTS")) return StandInPlayerInventory.BOOTS;
        if (n.endsWith("_LEGGINGS")) return StandInPlayerInventory.LEGGINGS;
        if (n.endsWith("_CHESTPLATE")) return StandInPlayerInventory.CHESTPLATE;
        if (n.endsWith("_HELMET")) return StandInPlayerInventory.HELMET;
        return -1;
    }
}
