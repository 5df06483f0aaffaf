// Stand-in for the SDK's API server: a small working replacement that serves the calls the SDK makes,
// for tests and the example.
package stubs.server

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okio.ByteString.Companion.toByteString
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Listens on loopback at [baseUrl]'s port and serves the API under [baseUrl]'s path (e.g. `/api/`),
 * plus the direct uploads at `/uploads/<key>` and the map pages at `/maps/<map_id>`.
 * The stores are public so tests can check what the SDK sent.
 */
class StubApiServer(baseUrl: String) {
    private val port = URI(baseUrl).port
    private val apiPath = URI(baseUrl).path.trimEnd('/') + "/"
    private val origin = "http://localhost:$port"
    private val json = Moshi.Builder().build().adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )

    val sessions: MutableMap<String, Map<String, Any?>> = ConcurrentHashMap()
    val sessionRequests: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val blobs: MutableMap<String, Map<String, Any?>> = ConcurrentHashMap()
    val uploads: MutableMap<String, ByteArray> = ConcurrentHashMap()
    val videos: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val screens: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val insights: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** When set, every API call answers this status (with a JSON error body). */
    @Volatile var refuseWith: Int? = null

    /** When set, every direct upload answers this status. */
    @Volatile var refuseUploads: Int? = null

    private val appIds = ConcurrentHashMap<String, String>() // by mobile_package_name
    private val blobIdsByKey = ConcurrentHashMap<String, String>()
    private val teamId = uuid()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    @Synchronized
    fun start(): StubApiServer {
        check(server == null) { "StubApiServer already started" }
        val pool = Executors.newCachedThreadPool { Thread(it, "StubApiServer").apply { isDaemon = true } }
        // The JDK opens the listening channel with SO_REUSEADDR on Unix, so restarts on the same port work.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { handle(it) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private class Reply(val status: Int, val body: String = "", val type: String = "application/json")

    private class Refusal(val status: Int, message: String) : Exception(message)

    private fun refuse(status: Int, message: String): Nothing = throw Refusal(status, message)

    private fun handle(ex: HttpExchange) {
        try {
            val method = ex.requestMethod
            val path = ex.requestURI.path
            val body = ex.requestBody.readBytes()
            val reply = try {
                route(ex, method, path, body)
            } catch (e: Refusal) {
                Reply(e.status, json.toJson(mapOf("error" to e.message)))
            } catch (e: Exception) {
                Reply(500, json.toJson(mapOf("error" to e.toString())))
            }
            val shown = if (method == "POST") " " + body.decodeToString().replace('\n', ' ').let {
                if (it.length > 300) it.take(300) + "…" else it
            } else ""
            println("StubApiServer: $method $path -> ${reply.status}$shown")
            val bytes = reply.body.toByteArray()
            if (bytes.isNotEmpty()) ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange, method: String, path: String, body: ByteArray): Reply = when {
        path.startsWith(apiPath) -> {
            refuseWith?.let { refuse(it, "refused by the test") }
            val auth = ex.requestHeaders.getFirst("Authorization").orEmpty()
            if (!auth.startsWith("Bearer ") || auth.removePrefix("Bearer ").isBlank()) refuse(401, "unauthorized")
            when ("$method ${path.removePrefix(apiPath)}") {
                "POST sdk_session/start" -> startSession(parse(body))
                "POST blobs" -> createBlob(parse(body))
                "POST videos" -> addVideo(parse(body))
                "POST screens" -> addScreen(parse(body))
                "POST insights" -> addInsight(parse(body))
                else -> refuse(404, "not found")
            }
        }
        method == "PUT" && path.startsWith("/uploads/") -> upload(ex, path.removePrefix("/uploads/"), body)
        method == "GET" && path.startsWith("/maps/") -> {
            val mapId = path.removePrefix("/maps/")
            val session = sessions.values.firstOrNull { it["map_id"] == mapId } ?: refuse(404, "unknown map")
            Reply(200, "session ${session["session_id"]}", "text/plain")
        }
        else -> refuse(404, "not found")
    }

    private fun startSession(req: Map<String, Any?>): Reply {
        val app = req.obj("app")
        val device = req.obj("device")
        app.text("name", "app.")
        device.text("name", "device.")
        val pkg = app.text("mobile_package_name", "app.")
        val startedAt = req.obj("session").need("started_at", "session.")
        val sessionId = uuid()
        val mapId = uuid()
        val record = mapOf(
            "session_id" to sessionId, "map_id" to mapId, "app_id" to appIds.computeIfAbsent(pkg) { uuid() },
            "map_url" to "$origin/maps/$mapId", "device_id" to uuid(), "team_id" to teamId, "started_at" to startedAt,
        )
        sessions[sessionId] = record
        sessionRequests += req
        return ok(record)
    }

    private fun createBlob(req: Map<String, Any?>): Reply {
        val blob = req.obj("blob")
        val size = (blob.need("byte_size", "blob.") as? Number)?.toDouble()
            ?.takeIf { it >= 0 && it % 1.0 == 0.0 }?.toLong() ?: refuse(422, "blob.byte_size must be a whole number")
        val checksum = blob.text("checksum", "blob.")
        val type = blob.text("content_type", "blob.")
        val id = uuid()
        val key = uuid().replace("-", "")
        val upload = mapOf(
            "url" to "$origin/uploads/$key",
            "headers" to mapOf("Content-MD5" to checksum, "Content-Type" to type),
        )
        val record = mapOf(
            "id" to id, "byte_size" to size, "key" to key, "checksum" to checksum, "content_type" to type,
            "direct_upload" to upload, "filename" to blob.text("filename", "blob."),
        )
        blobs[id] = record
        blobIdsByKey[key] = id
        return ok(record)
    }

    private fun upload(ex: HttpExchange, key: String, bytes: ByteArray): Reply {
        refuseUploads?.let { refuse(it, "upload refused by the test") }
        val id = blobIdsByKey[key] ?: refuse(404, "unknown upload key")
        val blob = blobs.getValue(id)
        val md5 = bytes.toByteString().md5().base64()
        val header = ex.requestHeaders.getFirst("Content-MD5")
        if (md5 != blob["checksum"]) refuse(422, "checksum mismatch: the body's MD5 is $md5")
        if (header != null && header != md5) refuse(422, "Content-MD5 header does not match the body")
        if (bytes.size.toLong() != blob["byte_size"]) refuse(422, "size mismatch: got ${bytes.size} bytes")
        uploads[id] = bytes
        return Reply(200)
    }

    private fun addVideo(req: Map<String, Any?>): Reply {
        listOf("blob_name", "app_id", "device_id", "map_id", "captured_at", "ended_at").forEach { req.need(it) }
        checkMedia(req.text("blob_id"), req.text("session_id"))
        videos += req
        return ok(mapOf("id" to uuid()))
    }

    private fun addScreen(req: Map<String, Any?>): Reply {
        val screen = req.obj("screen")
        listOf("name", "app_id", "captured_at").forEach { screen.need(it, "screen.") }
        checkMedia(screen.text("blob_id", "screen."), screen.text("session_id", "screen."))
        screens += screen
        return ok(mapOf("id" to uuid()))
    }

    private fun addInsight(req: Map<String, Any?>): Reply {
        val appId = req.text("app_id")
        val insight = req.obj("session_insight")
        listOf("kind", "captured_at").forEach { insight.need(it, "session_insight.") }
        val sessionId = insight.text("session_id", "session_insight.")
        if (sessionId !in sessions) refuse(404, "unknown session $sessionId")
        val stored = insight + ("app_id" to appId)
        insights += stored
        println("StubApiServer: insight ${json.toJson(stored)}")
        return ok(mapOf("id" to uuid()))
    }

    private fun checkMedia(blobId: String, sessionId: String) {
        if (blobId !in blobs) refuse(422, "unknown blob $blobId")
        if (blobId !in uploads) refuse(422, "blob $blobId has not been uploaded")
        if (sessionId !in sessions) refuse(404, "unknown session $sessionId")
    }

    private fun parse(body: ByteArray): Map<String, Any?> {
        val parsed = try {
            json.fromJson(body.decodeToString())
        } catch (e: Exception) {
            refuse(422, "bad JSON: ${e.message}")
        }
        return parsed ?: refuse(422, "bad JSON: expected an object")
    }

    private fun ok(body: Map<String, Any?>) = Reply(200, json.toJson(body))

    private fun uuid() = UUID.randomUUID().toString()

    private fun Map<String, Any?>.need(key: String, prefix: String = ""): Any =
        this[key]?.takeUnless { it is String && it.isBlank() } ?: refuse(422, "missing $prefix$key")

    private fun Map<String, Any?>.text(key: String, prefix: String = ""): String =
        need(key, prefix) as? String ?: refuse(422, "$prefix$key must be a string")

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.obj(key: String): Map<String, Any?> =
        need(key) as? Map<String, Any?> ?: refuse(422, "$key must be an object")
}
