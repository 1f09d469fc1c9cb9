/*
 * Routes the hosts written in the library to the stub server: an https URL on a host under
 * ".example" is opened as http://127.0.0.1:<port>/<host><path>. The JVM takes one
 * URLStreamHandlerFactory, so the port lives in a system property that every test's
 * server updates. Other https hosts are refused: there is no network here.
 */
package stubs

import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object Loopback {
    private const val PORT = "stubs.port"

    fun install(port: Int) {
        System.setProperty(PORT, port.toString())
        if (System.getProperty("stubs.installed") != null) return
        System.setProperty("stubs.installed", "true")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    if (!u.host.endsWith(".example")) throw IOException("no network for ${u.host}")
                    val port = System.getProperty(PORT).toInt()
                    return URL("http", "127.0.0.1", port, "/" + u.host + u.file).openConnection()
                }
            }
        }
    }
}
