package me.garsatro.prisonenchantsfree.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

    /**
     * Start of the check's lore line, the raw amount follows it: "Amount: 1500".
     */
    public static final String CHECK_AMOUNT = ChatUtils.color("&7Amount: &e");

    /**
     * The token check given by a withdraw. The name shows the amount formatted, the lore line
     * carries it whole, and ItemClick reads it back from there.
     */
    public static ItemStack tokenCheck(long amount) {
        ItemStack check = new ItemStack(Material.PAPER);
        ItemMeta meta = check.getItemMeta();
        List<String> lore = new ArrayList<>();

        meta.setDisplayName(ChatUtils.color("&aToken Check &8(&e" + MethodUtils.format(amount) + "&8)"));
        lore.add(CHECK_AMOUNT + amount);
        lore.add(ChatUtils.color("&7Right click to redeem."));
        meta.setLore(lore);

        check.setItemMeta(meta);
        return check;
    }
}
