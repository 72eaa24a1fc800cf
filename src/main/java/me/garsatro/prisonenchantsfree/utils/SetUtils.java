/*
 * Shared static sets of player UUIDs. STOP_LAYER is grouped as a cooldown, and each HAS_ set marks
 * the players flagged for one potion effect, so other code can test and toggle membership per
 * player.
 */
package me.garsatro.prisonenchantsfree.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SetUtils {

	//Cds.
    public static final Set<UUID> STOP_LAYER = new HashSet<>();

    //Potion effects.
    public static final Set<UUID> HAS_FIRERESISTANCE = new HashSet<>();
    public static final Set<UUID> HAS_HASTE = new HashSet<>();
    public static final Set<UUID> HAS_INVISIBILITY = new HashSet<>();
    public static final Set<UUID> HAS_JUMP = new HashSet<>();
    public static final Set<UUID> HAS_NIGHTVISION = new HashSet<>();
    public static final Set<UUID> HAS_REGENERATION = new HashSet<>();
    public static final Set<UUID> HAS_SPEED = new HashSet<>();
    public static final Set<UUID> HAS_STRENGTH = new HashSet<>();
	
}
