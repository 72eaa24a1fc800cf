package me.garsatro.prisonenchantsfree;

import org.junit.jupiter.api.BeforeAll;

/**
 * The enchantments on a 1.8 server (the *Legacy listeners), WorldGuard present.
 */
class EnchantmentsLegacyTest extends EnchantmentCases {

    @BeforeAll
    static void startServer() throws Exception {
        start(true, true, false);
    }
}
