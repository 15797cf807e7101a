// Stand-in for the GreenBox backend and its lap service (a sign-in service, so plain and not
// rebuilt): a real HTTP server on loopback, run by the tests and the start command. It keeps
// registered users, issues and checks tokens and answers the lap upload with a share code.
package com.welsario.greenbox.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object Backend {
    /** The system property that points the app's URLs at a server. */
    const val SERVER_PROPERTY = "greenbox.server"

    private val pins = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    /** The lap JSON of every accepted upload, by share code. */
    val uploadedLaps = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    /**
     * Starts the server once per process and points the app at it; returns its base URL.
     */
    @Synchronized
    fun start(): String {
        server?.let { return url(it) }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/users/check-email") { exchange ->
            val registered = pins.containsKey(form(exchange)["email"])
            respond(exchange, 200, """{"message":"${if (registered) "OK" else "Email not found"}"}""")
        }
        http.createContext("/users/login") { exchange ->
            val fields = form(exchange)
            val token = login(fields["email"] ?: "", fields["pin"] ?: "")
            if (token != null) respond(exchange, 200, """{"token":"$token"}""")
            else respond(exchange, 401, """{"message":"Invalid credentials"}""")
        }
        http.createContext("/users/verify-token") { exchange ->
            respond(exchange, if (bearer(exchange) in tokens) 200 else 401, "{}")
        }
        http.createContext("/laps") { exchange ->
            if (bearer(exchange) !in tokens) return@createContext respond(exchange, 401, "{}")
            val shareCode = UUID.randomUUID().toString().take(8)
            uploadedLaps[shareCode] = form(exchange)["lapData"] ?: ""
            respond(exchange, 200, """{"shareCode":"$shareCode"}""")
        }
        http.start()
        server = http
        System.setProperty(SERVER_PROPERTY, url(http))
        return url(http)
    }

    fun register(email: String, pin: String) {
        pins[email] = pin
    }

    /** A new token for the right PIN, as the login endpoint answers; null for a wrong one. */
    fun login(email: String, pin: String): String? {
        if (pins[email] != pin) return null
        return UUID.randomUUID().toString().also { tokens.add(it) }
    }

    private fun url(http: HttpServer) = "http://${http.address.address.hostAddress}:${http.address.port}"

    private fun bearer(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun respond(exchange: HttpExchange, code: Int, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
