/*
 * Wraps a StubServer in a JUnit ExternalResource. before either takes over a server named by
 * system properties or starts its own on port 0 and publishes its base URL and public key; after
 * stops only a server that before started. seed and state pass straight through to the held
 * server, so they need before to have run, and seed needs a server that this rule started.
 */
package net.brilano.funvideo;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Runs the stand-in server (stubs/stubserver) in-process on a free 127.0.0.1 port for a test class.
 * Use it as a CLASS rule, so that it starts before Robolectric creates the application (whose
 * start already signs in):
 * <pre>
 *   &#64;ClassRule public static final StubServerRule server = new StubServerRule();
 * </pre>
 * It sets the system property funvideo.server (read by ApiUrls.getBaseUrl) and
 * FunVideoApplication.publicKey to the server's, and clears the property after the class.
 * The server is shared by the tests of the class; it starts empty.
 * - {@code server.seed(displayType, culture, title)}: adds a post ("photo", "gif", "video" or "text";
 *   culture "" shows in every culture) and returns its URI.
 * - {@code server.state()}: the running StubServer; read its public lists users, posts, claims
 *   and records (each User has likes, followings, pushToken; each Post has comments, shareCount,
 *   uploaded), or findUser(uri) / findPost(uri); set busyLikeSearches to N to have the next N
 *   searches of liked URIs answer 503.
 * If funvideo.server is already set (a server started from the command line, see README), the rule
 * starts nothing and only sets the key from the property funvideo.server.key; state() is then null.
 */
public class StubServerRule extends ExternalResource {

    /**
     * Stays null when an outside server is used, and again after after.
     */
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        if (System.getProperty("funvideo.server") != null) {
            // If funvideo.server.key is absent, the key the application already holds is kept.
            FunVideoApplication.publicKey = System.getProperty("funvideo.server.key", FunVideoApplication.publicKey);
            return;
        }
        // Port 0 makes the system pick a free port; baseUrl then reports the real one.
        server = new StubServer(0).start();
        // Set before the application is created, since the app reads its base URL from this
        // property.
        System.setProperty("funvideo.server", server.baseUrl());
        FunVideoApplication.publicKey = server.publicKey();
    }

    @Override
    protected void after() {
        // With an outside server nothing was started, so the property that was set from outside is
        // left in place.
        if (server != null) {
            server.stop();
            System.clearProperty("funvideo.server");
            // Cleared so that a later call finds nothing to stop.
            server = null;
        }
    }

    public StubServer state() {
        return server;
    }

    public String seed(String displayType, String culture, String title) {
        return server.seed(displayType, culture, title);
    }
}
