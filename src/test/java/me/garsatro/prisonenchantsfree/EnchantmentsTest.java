package me.garsatro.prisonenchantsfree;

import org.junit.jupiter.api.BeforeAll;

/**
 * The enchantments on a newer server (the plain listeners), WorldGuard present.
 */
class EnchantmentsTest extends EnchantmentCases {

    @BeforeAll
    static void startServer() throws Exception {
        start(false, true, false);
    }
}
