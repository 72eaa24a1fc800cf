/*
 * Shared static maps keyed by player UUID: a laser cooldown value and a token-miner count.
 */
package me.garsatro.prisonenchantsfree.utils;

import java.util.HashMap;
import java.util.UUID;

public class HashUtils {
    
	//Cds.
	public static final HashMap<UUID, Long> LASER_COOLDOWN = new HashMap<>();
	public static final HashMap<UUID, Integer> TOKENMINER_COUNT = new HashMap<>();
    
}
