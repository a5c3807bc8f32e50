// Stand-in for the app's servers as a whole: starts the FR and NL wg-easy stubs and the backend stub on
// loopback and points the app's addresses at them through the "zenvilia.servers" setting (see ServerUrls).
package com.zenvilia.stubs

object StubServers {
    lateinit var fr: WgEasyStub; private set
    lateinit var nl: WgEasyStub; private set
    lateinit var backend: BackendStub; private set
    private var setting: String? = null

    /**
     * Starts the servers once per JVM (class loader) and sets and returns "zenvilia.servers".
     * The backend's owner (admin) device id is the system property "zenvilia.stub.owner" (default: none),
     * its latest version code "zenvilia.stub.version" (default 73, the app's own: no update offered);
     * both are also `backend.owner` / `backend.latestVersionCode`.
     */
    @Synchronized fun start(): String = setting ?: run {
        fr = WgEasyStub("YOUR_FR_SERVER_PASSWORD", "203.0.113.1")
        nl = WgEasyStub("YOUR_NL_SERVER_PASSWORD", "203.0.113.2")
        backend = BackendStub(System.getProperty("zenvilia.stub.owner"), System.getProperty("zenvilia.stub.version")?.toInt() ?: 73)
        val b = backend.url
        "http://203.0.113.1:51821=${fr.url},http://203.0.113.2:51821=${nl.url},https://203.0.113.1=$b,https://203.0.113.10=$b"
            .also { System.setProperty("zenvilia.servers", it); setting = it }
    }

    /** Clears every server's in-memory state (the configuration stays). */
    fun reset() = listOf(fr, nl, backend).forEach { it.reset() }
}

/** By hand: starts the servers and prints the setting to pass to the app's JVM; runs until stopped. */
fun main() {
    println("-Dzenvilia.servers=" + StubServers.start())
    Thread.currentThread().join()
}
