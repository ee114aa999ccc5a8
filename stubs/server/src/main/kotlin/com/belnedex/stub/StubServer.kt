// Stand-in (stubs/server, see README.md) for the servers the app talks to and that cannot be had
// here: the backend (api/v1/...), the sign-in service (auth/v1/...) and the tile and image host
// (tiles/, images/). State lives in memory; every answer is computed from the request.
package com.belnedex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** One loopback HTTP server for all three hosts; `port` 0 takes a free one. */
class StubServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val accounts = mutableListOf<Account>()
    private val accessTokens = mutableMapOf<String, Account>()
    private val refreshTokens = mutableMapOf<String, Account>()
    internal val backend = Backend(Seed.load(), this)
    private val planner = Planner(backend)

    /** Base URL, for the `belnedex.server` setting. */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/") { handle(Call(it)) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Every access token issued so far stops working; with [refreshToo], so do the refresh tokens. */
    fun expireTokens(refreshToo: Boolean = false) = synchronized(this) {
        accessTokens.clear()
        if (refreshToo) refreshTokens.clear()
    }

    private fun handle(call: Call) {
        try {
            when (call.path.firstOrNull()) {
                "auth" -> call.send(200, auth(call))
                "api" -> api(call)
                "images", "tiles" -> call.sendPng(placeholderPng)
                else -> throw HttpError(404, "No such path.")
            }
        } catch (e: HttpError) {
            call.send(e.code, obj("error" to e.message))
        } catch (e: Exception) {
            runCatching { call.send(500, obj("error" to (e.message ?: "Server error."))) }
        } finally {
            call.ex.close()
        }
    }

    /** The sign-in service: sign-up, password and refresh-token grants; bad credentials get 400. */
    private fun auth(call: Call): JsonObject = synchronized(this) {
        if (call.ex.requestHeaders.getFirst("apikey").isNullOrBlank()) throw HttpError(401, "No API key.")
        val body = call.body
        when {
            call.route == "POST auth/v1/signup" -> {
                val email = body["email"].str?.trim()?.lowercase().orEmpty()
                val password = body["password"].str.orEmpty()
                if ('@' !in email || password.length < 6) throw HttpError(400, "Use an email address and a password of 6 or more characters.")
                if (accounts.any { it.email == email }) throw HttpError(400, "User already registered.")
                session(Account(UUID.randomUUID().toString(), email, password).also { accounts += it })
            }
            call.route == "POST auth/v1/token" && call.query["grant_type"] == "password" -> {
                val email = body["email"].str?.trim()?.lowercase()
                val account = accounts.firstOrNull { it.email == email && it.password == body["password"].str }
                session(account ?: throw HttpError(400, "Invalid login credentials."))
            }
            call.route == "POST auth/v1/token" && call.query["grant_type"] == "refresh_token" ->
                session(refreshTokens.remove(body["refresh_token"].str) ?: throw HttpError(400, "Invalid refresh token."))
            else -> throw HttpError(404, "No such path.")
        }
    }

    private fun session(account: Account): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account
        refreshTokens[refresh] = account
        return obj(
            "access_token" to access, "token_type" to "bearer", "expires_in" to 3600,
            "expires_at" to System.currentTimeMillis() / 1000 + 3600, "refresh_token" to refresh,
            "user" to obj("id" to account.id, "email" to account.email),
        )
    }

    /** The backend: each call needs a bearer token that this server issued (401 otherwise). */
    private fun api(call: Call) {
        val token = call.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = synchronized(this) { accessTokens[token] } ?: throw HttpError(401, "Not signed in.")
        when (call.route) {
            "POST api/v1/plan" -> planner.start(call, user.id)
            "GET api/v1/plan/reconnect" -> planner.reconnect(call, user.id)
            "POST api/v1/plan/answer" -> planner.answer(call, user.id)
            else -> backend.handle(call, user.id)
        }
    }

    /** The one placeholder picture served for POI photos and map tiles. */
    private val placeholderPng: ByteArray by lazy {
        val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 256) for (y in 0 until 256) image.setRGB(x, y, 0x8FB996)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        /** Runs the server on the given port (default 8080) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Stand-in server at ${server.url}")
        }
    }
}

internal class Account(val id: String, val email: String, val password: String)

internal class HttpError(val code: Int, message: String) : Exception(message)

/** One request: its route ("GET api/v1/trips"), path segments, query and JSON body. */
internal class Call(val ex: HttpExchange) {
    val path: List<String> = ex.requestURI.path.trim('/').split('/').filter { it.isNotEmpty() }
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** The method and the path with ids left out, e.g. "GET api/v1/trips" for api/v1/trips/{id}. */
    val route = "${ex.requestMethod} ${path.take(if (path.size > 3 && path[2] in withIds) 3 else path.size).joinToString("/")}"
    val id: String? get() = if (path.size > 3 && path[2] in withIds) path.drop(3).joinToString("/") else null

    val body: JsonObject by lazy {
        val text = ex.requestBody.readBytes().decodeToString()
        if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text) as JsonObject
    }

    fun send(code: Int, json: JsonElement?) {
        if (json == null) return ex.sendResponseHeaders(code, -1)
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    fun sendPng(bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private companion object {
        val withIds = setOf("pois", "trips", "profiles", "itinerary")
    }
}
