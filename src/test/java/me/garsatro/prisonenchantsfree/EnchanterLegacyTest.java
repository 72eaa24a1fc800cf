package me.garsatro.prisonenchantsfree;

import org.junit.jupiter.api.BeforeAll;

/**
 * EnchanterTest's tests on a 1.8 server, where the clicks go through EnchantUtilsLegacy.
 */
class EnchanterLegacyTest extends EnchanterTest {

    @BeforeAll
    static void startServer() throws Exception {
        start(true, false, false);
    }
}
