/*
 * Each subclass test gets a fresh server from DealsServer.start before it runs, and stopServer
 * clears the JVM proxy properties that start set.
 */
package cn.talrovio.android.wuxituangou;

import dealsserver.DealsServer;

import org.junit.After;
import org.junit.Before;

/**
 * Tests that reach the deals server stand-in: one is up for each test.
 */
abstract class WithDealsServer {
    DealsServer server;

    @Before
    public void startServer() throws Exception {
        server = DealsServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
