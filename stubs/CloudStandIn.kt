// Stand-in for the cloud backend that Api.kt talks to: sign-in, document database and object storage.
// Written from Api.kt's calls alone, in memory, on the JDK's HTTP server at 127.0.0.1, so that the
// start and the tests run against it in their own JVM. It prints each request it serves, and prints
// each SMS code instead of sending it.
package com.jaldedor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class CloudStandIn {
    private class Account(val id: String, var username: String, var password: String, val phone: String)
    private class Upload(val cloudObjectId: String, val authorization: String, val token: String, val meta: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val rng = SecureRandom()
    private val accounts = mutableListOf<Account>()
    private val accessTokens = HashMap<String, Pair<String, Long>>() // token -> caller id, expiry
    private val refreshTokens = HashMap<String, String>() // token -> account id
    private val verifications = HashMap<String, Pair<String, String>>() // id -> phone, code
    private val verificationTokens = HashMap<String, String>() // token -> phone
    private val uploads = HashMap<String, Upload>()
    private val downloads = HashMap<String, String>() // key -> cloudObjectId
    private val objects = HashMap<String, ByteArray>()

    /** The database: collection name -> documents. */
    val collections = HashMap<String, MutableList<JSONObject>>()
    /** "METHOD path -> status" of each request served. */
    val requests = CopyOnWriteArrayList<String>()
    /** The last SMS code sent to each phone number. */
    val smsCodes = HashMap<String, String>()
    val base get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { ex ->
            val status = try {
                synchronized(this) { handle(ex) }
            } catch (e: Exception) {
                reply(ex, 500, JSONObject().put("message", e.toString()))
            }
            val line = "${ex.requestMethod} ${ex.requestURI.path} -> $status"
            requests.add(line)
            println("[cloud stand-in] $line")
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Makes every access token expired, as the cloud does after a while. */
    @Synchronized
    fun expireAccessTokens() {
        accessTokens.replaceAll { _, v -> v.first to 0L }
    }

    private fun hex(bytes: Int) = ByteArray(bytes).also { rng.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun reply(ex: HttpExchange, status: Int, body: Any): Int {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
        return status
    }

    private fun authError(ex: HttpExchange, status: Int, error: String, description: String) =
        reply(ex, status, JSONObject().put("error", error).put("error_description", description))

    private fun newSession(accountId: String?, callerId: String): JSONObject {
        val at = hex(16)
        accessTokens[at] = callerId to System.currentTimeMillis() + 7_200_000L
        val out = JSONObject().put("access_token", at).put("token_type", "Bearer").put("expires_in", 7200)
        if (accountId != null) {
            val rt = hex(16)
            refreshTokens[rt] = accountId
            out.put("refresh_token", rt).put("sub", accountId)
        }
        return out
    }

    /** The caller's id for a live access token, or null. */
    private fun caller(ex: HttpExchange): String? {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") ?: return null
        val (id, expiresAt) = accessTokens[token] ?: return null
        return if (expiresAt > System.currentTimeMillis()) id else null
    }

    private fun handle(ex: HttpExchange): Int {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        val text = String(body)
        if (path.startsWith("/auth/v1/")) return auth(ex, path.removePrefix("/auth/v1/"), if (text.isBlank()) JSONObject() else JSONObject(text))
        if (ex.requestMethod == "PUT" && path.startsWith("/objects/upload/")) {
            val up = uploads[path.substringAfterLast('/')] ?: return reply(ex, 404, JSONObject().put("message", "no upload"))
            val h = ex.requestHeaders
            if (h.getFirst("Authorization") != up.authorization || h.getFirst("X-Cos-Security-Token") != up.token ||
                h.getFirst("X-Cos-Meta-Fileid") != up.meta
            ) return reply(ex, 403, JSONObject().put("message", "signature mismatch"))
            uploads.remove(path.substringAfterLast('/'))
            objects[up.cloudObjectId] = body
            return reply(ex, 200, JSONObject())
        }
        if (ex.requestMethod == "GET" && path.startsWith("/objects/download/")) {
            val bytes = downloads[path.substringAfterLast('/')]?.let { objects[it] }
                ?: return reply(ex, 404, JSONObject().put("message", "no object"))
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
            return 200
        }
        val who = caller(ex) ?: return reply(ex, 401, JSONObject().put("code", "INVALID_ACCESS_TOKEN").put("message", "access token expired"))
        if (path.startsWith("/v1/storages/")) return storage(ex, path.removePrefix("/v1/storages/"), JSONArray(text))
        val m = Regex("/v1/database/instances/\\(default\\)/databases/\\(default\\)/collections/([^/]+)/documents(?:/([^/]+))?")
            .matchEntire(path) ?: return reply(ex, 404, JSONObject().put("message", "not found: $path"))
        val docs = collections.getOrPut(m.groupValues[1]) { mutableListOf() }
        return when (ex.requestMethod) {
            "GET" -> {
                val params = (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val query = JSONObject(params["query"] ?: "{}")
                var list = docs.filter { d -> query.keys().asSequence().all { d.opt(it)?.toString() == query.get(it).toString() } }
                params["order"]?.let { JSONArray(it) }?.let { order ->
                    for (i in order.length() - 1 downTo 0) {
                        val o = order.getJSONObject(i)
                        list = list.sortedBy { it.optString(o.getString("field")) }
                        if (o.optString("direction") == "desc") list = list.reversed()
                    }
                }
                reply(ex, 200, JSONObject().put("list", JSONArray(list.take(params["limit"]?.toInt() ?: 100))))
            }
            "POST" -> {
                val ids = JSONArray()
                val data = JSONObject(text).getJSONArray("data")
                for (i in 0 until data.length()) {
                    val doc = data.getJSONObject(i).put("_id", hex(12)).put("_openid", who)
                    docs.add(doc)
                    ids.put(doc.getString("_id"))
                }
                reply(ex, 200, JSONObject().put("insertedIds", ids))
            }
            "DELETE" -> {
                val n = docs.count { it.optString("_id") == m.groupValues[2] }
                docs.removeAll { it.optString("_id") == m.groupValues[2] }
                reply(ex, 200, JSONObject().put("deleted", n))
            }
            else -> reply(ex, 405, JSONObject().put("message", "method not allowed"))
        }
    }

    private fun auth(ex: HttpExchange, op: String, req: JSONObject): Int {
        when (op) {
            "signin/anonymously" -> {
                val device = ex.requestHeaders.getFirst("x-device-id") ?: ""
                return reply(ex, 200, newSession(null, "anon-$device"))
            }
            "verification" -> {
                val id = hex(8)
                val code = (100000 + rng.nextInt(900000)).toString()
                val phone = req.getString("phone_number")
                verifications[id] = phone to code
                smsCodes[phone] = code
                println("[cloud stand-in] SMS to $phone: verification code $code")
                return reply(ex, 200, JSONObject().put("verification_id", id))
            }
            "verification/verify" -> {
                val (phone, code) = verifications[req.optString("verification_id")]
                    ?: return authError(ex, 400, "invalid_argument", "验证码已失效")
                if (code != req.optString("verification_code")) return authError(ex, 400, "invalid_verification_code", "验证码错误")
                verifications.remove(req.optString("verification_id"))
                val token = hex(16)
                verificationTokens[token] = phone
                return reply(ex, 200, JSONObject().put("verification_token", token))
            }
            "signup" -> {
                val phone = verificationTokens.remove(req.optString("verification_token"))
                if (phone == null || phone != req.optString("phone_number")) {
                    return authError(ex, 400, "invalid_verification_token", "验证凭证无效")
                }
                val username = req.optString("username")
                if (username.isBlank() || accounts.any { it.username == username }) return authError(ex, 400, "user_exists", "用户名已被占用")
                if (accounts.any { it.phone == phone && it.username.isNotEmpty() }) return authError(ex, 400, "phone_exists", "手机号已注册")
                val account = accounts.firstOrNull { it.phone == phone }
                    ?: Account(hex(8), "", "", phone).also { accounts.add(it) }
                account.username = username
                account.password = req.optString("password")
                return reply(ex, 200, newSession(account.id, account.id))
            }
            "signin" -> {
                val account = if (req.has("verification_token")) {
                    // A phone that has no account yet gets a bare one, as a sign-in by SMS does.
                    val phone = verificationTokens.remove(req.getString("verification_token"))
                        ?: return authError(ex, 400, "invalid_verification_token", "验证凭证无效")
                    accounts.firstOrNull { it.phone == phone } ?: Account(hex(8), "", "", phone).also { accounts.add(it) }
                } else {
                    accounts.firstOrNull {
                        it.username.isNotEmpty() && it.username == req.optString("username") && it.password == req.optString("password")
                    } ?: return authError(ex, 400, "invalid_password", "用户名或密码错误")
                }
                return reply(ex, 200, newSession(account.id, account.id))
            }
            "token" -> {
                val id = refreshTokens[req.optString("refresh_token")]
                if (req.optString("grant_type") != "refresh_token" || id == null) {
                    return authError(ex, 401, "invalid_grant", "refresh token invalid")
                }
                return reply(ex, 200, newSession(null, id).put("refresh_token", req.getString("refresh_token")))
            }
        }
        return reply(ex, 404, JSONObject().put("message", "not found: $op"))
    }

    private fun storage(ex: HttpExchange, op: String, req: JSONArray): Int {
        val out = JSONArray()
        for (i in 0 until req.length()) {
            val r = req.getJSONObject(i)
            when (op) {
                "get-objects-upload-info" -> {
                    val up = Upload("cloud://stand-in/" + r.getString("objectId"), "q-sign-" + hex(12), hex(12), hex(8))
                    val key = hex(12)
                    uploads[key] = up
                    out.put(JSONObject().put("objectId", r.getString("objectId")).put("uploadUrl", "$base/objects/upload/$key")
                        .put("authorization", up.authorization).put("token", up.token)
                        .put("cloudObjectMeta", up.meta).put("cloudObjectId", up.cloudObjectId))
                }
                "get-objects-download-info" -> {
                    val id = r.getString("cloudObjectId")
                    out.put(if (objects.containsKey(id)) {
                        val key = hex(12)
                        downloads[key] = id
                        JSONObject().put("cloudObjectId", id).put("downloadUrl", "$base/objects/download/$key")
                    } else {
                        JSONObject().put("cloudObjectId", id).put("code", "OBJECT_NOT_EXIST").put("message", "对象不存在")
                    })
                }
                "delete-objects" -> {
                    val id = r.getString("cloudObjectId")
                    out.put(JSONObject().put("cloudObjectId", id).apply {
                        if (objects.remove(id) == null) put("code", "OBJECT_NOT_EXIST")
                    })
                }
                else -> return reply(ex, 404, JSONObject().put("message", "not found: $op"))
            }
        }
        return reply(ex, 200, out)
    }

    /** Bytes stored under a cloudObjectId, or null. */
    @Synchronized
    fun storedObject(cloudObjectId: String): ByteArray? = objects[cloudObjectId]

    companion object {
        private var shared: CloudStandIn? = null

        /** One stand-in for this JVM, with Api pointed at it through the jaldedor.api.base setting. */
        @Synchronized
        fun shared(): CloudStandIn = shared ?: CloudStandIn().also {
            System.setProperty("jaldedor.api.base", it.base)
            shared = it
        }
    }
}
