package me.garsatro.prisonenchantsfree;

import org.junit.jupiter.api.BeforeAll;

/**
 * SlipsTest's tests on a 1.8 server, where the mends sit in the *Legacy twins.
 */
class SlipsLegacyTest extends SlipsTest {

    @BeforeAll
    static void startServer() throws Exception {
        writeSettings();
        start(true, false, true);
    }
}
