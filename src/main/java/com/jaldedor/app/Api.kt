/*
 * Wraps a remote backend's HTTP API around one shared OkHttpClient. It covers anonymous device
 * sign-in, password and SMS-code accounts, document reads and writes in the users, batches and
 * items collections, and object storage upload, download and delete. Session state sits in four
 * volatile fields (deviceId, accessToken, currentUser, refreshToken) that the sign-in, refresh and
 * sign-out methods rewrite. Every database and storage call takes its Bearer header from
 * authHeader, which signs in anonymously when no access token exists, and then runs through
 * rawExec, which on HTTP 401 gets a fresh token and retries once. A file upload goes
 * getUploadInfo, then uploadBytes, then addFileItem. A device id must be set before any of these
 * calls.
 */
package com.jaldedor.app

import android.util.Log
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.concurrent.TimeUnit
import javax.crypto.SecretKey
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 云开发 HTTP API：匿名登录 + 文档 CRUD + 手机号账号体系。
 */
object Api {
    // 云端地址：可由系统属性 jaldedor.api.base 指定（只读一次），默认正式环境
    val API_BASE: String = System.getProperty("jaldedor.api.base") ?: "https://clipboard-env.backend.example"
    const val ENV_ID = "YOUR_ENV_ID"
    /**
     * Built from API_BASE once, when the object is first initialised. Each collection URL appends
     * /collections/<name>/documents to it.
     */
    val DB_BASE =
        "$API_BASE/v1/database/instances/(default)/databases/(default)"
    /**
     * First segment of every storage object key that uploadAndCreate builds.
     */
    const val STORE_PREFIX = "jaldedor"
    const val TAG = "JaldeDor"
    // 免费档容量上限 100MB
    const val FREE_STORAGE = 104_857_600L
    // 付费档容量上限 1GB
    const val PAID_STORAGE = 1_073_741_824L
    // 付费用户文本条数上限（-1 = 不限）
    const val PAID_TEXT = -1L
    // 免费用户文本条数上限（-1 = 不限）
    const val FREE_TEXT = -1L
    // 试用天数
    const val TRIAL_DAYS = 7

    /**
     * Set by setDeviceId or signIn and sent as the x-device-id header. authedToken and rawExec
     * need it to sign in again; without it they throw.
     */
    @Volatile private var deviceId: String? = null
    /**
     * Null until a sign-in succeeds, so authedToken signs in lazily when it is null. Refresh and
     * the account sign-ins replace it, and signOut clears it.
     */
    @Volatile private var accessToken: String? = null
    /**
     * Non-null marks an account session. Together with refreshToken it decides whether rawExec
     * refreshes or falls back to anonymous sign-in.
     */
    @Volatile private var currentUser: String? = null
    @Volatile private var refreshToken: String? = null
    private val JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * All calls share this client. The 120 s write timeout is the longest of the three and bounds
     * how long sending a request body, such as an uploaded file, may stall.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    // 当前刷新令牌
    fun getRefreshToken(): String? = refreshToken

    fun setDeviceId(id: String) { deviceId = id }
    fun isLoggedIn() = currentUser != null
    fun currentUsername() = currentUser

    /**
     * Restores only the user name and refresh token; accessToken is left as it was, so the next
     * authorised call obtains one through authedToken or the 401 path in rawExec.
     */
    fun restoreSession(username: String?, rt: String?) {
        currentUser = username
        refreshToken = rt
    }

    /**
     * Stores the device id before the request, so a failed sign-in still leaves an id for later
     * retries.
     */
    @Throws(Exception::class)
    fun signIn(deviceId: String): String {
        this.deviceId = deviceId
        val req = Request.Builder()
            .url("$API_BASE/auth/v1/signin/anonymously")
            .header("x-device-id", deviceId)
            .post("{}".toRequestBody(JSON))
            .build()
        // Non-2xx replies throw with the status code only; the body is not parsed, unlike
        // authPost.
        val body = client.newCall(req).execute().use {
            if (!it.isSuccessful) throw Exception("登录失败 HTTP ${it.code}")
            it.body!!.string()
        }
        // getString throws if the reply lacks access_token, and then accessToken stays unchanged.
        val token = JSONObject(body).getString("access_token")
        accessToken = token
        Log.i(TAG, "登录成功")
        return token
    }

    // ---------- 账号体系 ----------
    
    /**
     * 向认证服务发 POST 请求，非 2xx 时抛出解析后的错误信息。
     */
    private fun authPost(path: String, body: JSONObject): JSONObject {
        // Sends no Authorization header and does not go through rawExec, so there is no 401
        // refresh here. A null deviceId is sent as an empty header value.
        val req = Request.Builder()
            .url("$API_BASE$path")
            .header("x-device-id", deviceId ?: "")
            .post(body.toString().toRequestBody(JSON))
            .build()
        return client.newCall(req).execute().use { resp ->
            val txt = resp.body?.string() ?: ""
            if (!resp.isSuccessful) {
                Log.e(TAG, "auth $path HTTP ${resp.code}: ${txt.take(500)}")
                // authErr turns the raw body into a short message for the thrown exception, while
                // the log keeps up to 500 characters of the body.
                throw Exception(authErr(resp.code, txt))
            }
            JSONObject(txt)
        }
    }

    /** 解析认证服务非 2xx 返回，展示后端业务原因 + HTTP 状态码。 */
    private fun authErr(code: Int, body: String): String {
        // Takes the first non-blank field in this order. For example, a 400 reply {"error":"x"}
        // gives "x (HTTP 400)", and a non-JSON body gives just "HTTP 400".
        val reason = try {
            val o = JSONObject(body)
            o.optString("error_description").ifBlank { null }
                ?: o.optString("error").ifBlank { null }
                ?: o.optString("message").ifBlank { null }
                ?: ""
        } catch (e: Exception) { "" }
        return if (reason.isNotBlank()) "$reason (HTTP $code)" else "HTTP $code"
    }

    /** 统一处理登录/注册成功后的会话建立（accessToken 必备，refreshToken 可选）。 */
    private fun applyAuthSession(username: String, j: JSONObject): String {
        // getString runs before any field is written, so a reply without access_token throws and
        // leaves the whole session untouched.
        val at = j.getString("access_token")
        accessToken = at
        currentUser = username
        // A missing or JSON-null refresh_token keeps the previous refresh token rather than
        // clearing it.
        if (j.has("refresh_token") && !j.isNull("refresh_token")) {
            refreshToken = j.optString("refresh_token")
        }
        return at
    }

    /** 密码登录。返回 access_token。 */
    @Throws(Exception::class)
    fun signInPassword(username: String, password: String): String {
        val body = JSONObject().put("username", username).put("password", password)
        val token = applyAuthSession(username, authPost("/auth/v1/signin", body))
        Log.i(TAG, "密码登录成功: $username")
        return token
    }

    // 短信验证码登录：用 verification_token 换 access token，返回 sub
    @Throws(Exception::class)
    fun signInWithPhoneCode(verificationToken: String): String {
        // Same signin endpoint as the password login, but keyed by a verification token.
        // currentUser is not set here; applySessionUsername sets it separately.
        val body = JSONObject().put("verification_token", verificationToken)
        val d = authPost("/auth/v1/signin", body)
        accessToken = d.getString("access_token")
        if (d.has("refresh_token") && !d.isNull("refresh_token")) {
            refreshToken = d.optString("refresh_token")
        }
        // optString gives "" when the reply has no sub.
        val sub = d.optString("sub")
        Log.i(TAG, "手机验证码登录成功: sub=$sub")
        return sub
    }

    /** 设定当前会话用户名 */
    fun applySessionUsername(username: String) { currentUser = username }

    /** 按 _openid 反查用户名（读数据库文档）。 */
    @Throws(Exception::class)
    fun findUsernameByOpenid(openid: String): String? {
        // Query is a JSON filter, URL-encoded, with limit=1, so only the first matching users
        // document is read. A blank username counts as not found.
        val query = JSONObject().put("_openid", openid).toString()
        val url = "$DB_BASE/collections/users/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1"
        val body = rawExec(Request.Builder().url(url)
            .header("Authorization", authHeader()).get().build())
        val list = JSONObject(body).optJSONArray("list") ?: return null
        if (list.length() == 0) return null
        val u = list.getJSONObject(0).optString("username")
        return u.ifBlank { null }
    }

    /** 按手机号反查用户名（读数据库文档）。 */
    @Throws(Exception::class)
    fun findUsernameByPhone(phone: String): String? {
        // Same lookup as findUsernameByOpenid, matching the stored phone field exactly.
        val query = JSONObject().put("phone", phone).toString()
        val url = "$DB_BASE/collections/users/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1"
        val body = rawExec(Request.Builder().url(url)
            .header("Authorization", authHeader()).get().build())
        val list = JSONObject(body).optJSONArray("list") ?: return null
        if (list.length() == 0) return null
        val u = list.getJSONObject(0).optString("username")
        return u.ifBlank { null }
    }

    /** 发送手机验证码。返回 verification_id，用于校验时回传。 */
    @Throws(Exception::class)
    fun sendSmsCode(phone: String): String {
        // The number is prefixed with "+86 " including the space, so "123" is sent as "+86 123".
        // The returned verification_id must be passed to verifySmsCode.
        val body = JSONObject().put("phone_number", "+86 $phone").put("target", "ANY")
        return authPost("/auth/v1/verification", body).getString("verification_id")
    }

    /** 校验手机验证码，返回 verification_token（注册/登录凭证）。 */
    @Throws(Exception::class)
    fun verifySmsCode(verificationId: String, code: String): String {
        val body = JSONObject()
            .put("verification_id", verificationId)
            .put("verification_code", code)
        // The token returned here is what signUp and signInWithPhoneCode accept.
        return authPost("/auth/v1/verification/verify", body).getString("verification_token")
    }

    /** 用手机号+验证码注册。返回 access_token。 */
    @Throws(Exception::class)
    fun signUp(phone: String, verificationToken: String, username: String, password: String): String {
        // Sends the same prefixed phone format as sendSmsCode. On success the new user becomes
        // currentUser via applyAuthSession.
        val body = JSONObject()
            .put("phone_number", "+86 $phone")
            .put("verification_token", verificationToken)
            .put("username", username)
            .put("password", password)
        val token = applyAuthSession(username, authPost("/auth/v1/signup", body))
        Log.i(TAG, "注册成功: $username")
        return token
    }

    /**
     * 注册成功后调此方法写入用户档案：
     * - 分配随机 6 位数字 uid
     * - 发放 7 天试用（付费档配额）
     * - 有手机号时一并存入 phone 字段
     * 失败只记日志。
     */
    fun grantTrial(username: String, phone: String? = null) {
        // 7 days × 86_400_000 ms = 604_800_000 ms from now. TRIAL_DAYS is widened to Long by the
        // multiplication, so nothing overflows.
        val expireAt = Instant.ofEpochMilli(System.currentTimeMillis() + TRIAL_DAYS * 86_400_000L)
        try {
            // If allocUid throws after its attempts, the catch below logs it and no users document
            // is written.
            val uid = allocUid()
            insertDoc("users", JSONObject().apply {
                put("username", username)
                put("uid", uid)
                // plan "paid" with planType "trial" makes getUserPlanInfo report paid only until
                // paidExpireAt.
                put("plan", "paid")
                put("planType", "trial")
                put("paidExpireAt", expireAt.toString())
                put("storageQuotaBytes", PAID_STORAGE)
                put("textQuota", PAID_TEXT)
                if (phone != null) put("phone", phone)
            })
        } catch (e: Exception) {
            Log.w(TAG, "grantTrial 失败: ${e.message}")
        }
    }

    /** 分配 6 位随机数字 uid（100000-999999），过滤重复。 */
    private fun allocUid(): String {
        val rng = java.security.SecureRandom()
        repeat(20) {
            // nextInt(900000) yields 0..899999, so the uid lies in 100000..999999; a draw of 0
            // gives "100000".
            val uid = (rng.nextInt(900000) + 100000).toString()
            // A failed lookup counts as no match, so that candidate is returned.
            val existing = try { findByUid(uid) } catch (e: Exception) { null }
            if (existing == null) return uid
        }
        // Reached only after 20 candidates all matched existing users.
        throw Exception("生成用户 ID 失败，请重试")
    }

    /** 按 uid 查用户。 */
    @Throws(Exception::class)
    private fun findByUid(uid: String): JSONObject? {
        // Returns the whole users document, not just a field, so callers can test for null.
        val query = JSONObject().put("uid", uid).toString()
        val url = "$DB_BASE/collections/users/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1"
        val body = rawExec(Request.Builder().url(url)
            .header("Authorization", authHeader()).get().build())
        val list = JSONObject(body).optJSONArray("list") ?: return null
        return if (list.length() > 0) list.getJSONObject(0) else null
    }

    /**
     * 用 refresh_token 换取新的 access_token。
     * 返回新的 refresh_token 时一并更新。
     */
    @Throws(Exception::class)
    fun refreshAccessToken(rt: String): String {
        // A successful refresh does not change currentUser. A missing refresh_token in the reply
        // keeps the old one.
        val body = JSONObject().put("grant_type", "refresh_token").put("refresh_token", rt)
        val obj = authPost("/auth/v1/token", body)
        val token = obj.getString("access_token")
        accessToken = token
        if (obj.has("refresh_token") && !obj.isNull("refresh_token")) {
            refreshToken = obj.optString("refresh_token")
        }
        return token
    }

    /** 退出：清账号 token，回退到匿名登录 */
    fun signOut() {
        // Clears the account state first, so even if the anonymous sign-in below fails, the next
        // authedToken call signs in anonymously again.
        currentUser = null
        refreshToken = null
        accessToken = null
        deviceId?.let {
            try { signIn(it) } catch (e: Exception) { Log.w(TAG, "退出后匿名登录失败: ${e.message}") }
        }
    }

    private fun authedToken(): String {
        // Fast path: an existing token is reused without a network call, even if it has expired;
        // rawExec handles the resulting 401.
        accessToken?.let { return it }
        val id = deviceId ?: throw Exception("设备未初始化，请稍候重试")
        return signIn(id)
    }

    /**
     * 带"令牌过期自动刷新"的原始执行：401 时换新令牌，再用最新授权头重试一次。
     * - 有账号（refreshToken 与 currentUser 均非空）：refresh_token 换新 access_token，失败则回退匿名登录。
     * - 无账号：新 anonymous 登录。
     * 非 2xx 响应抛出解析后的错误信息。
     */
    private fun rawExec(req: Request): String {
        // Runs the request once. Only status 401 triggers a new token and a single retry, and any
        // non-2xx result after that, including a second 401, throws.
        var resp = client.newCall(req).execute()
        if (resp.code == 401) {
            // The first response is closed before retrying so its connection is released.
            resp.close()
            val id = deviceId ?: throw Exception("登录已过期")
            // An account session refreshes with refreshToken; if that fails, or there is no
            // account, an anonymous sign-in supplies the token.
            if (refreshToken != null && currentUser != null) {
                try {
                    refreshAccessToken(refreshToken!!)
                } catch (e: Exception) {
                    Log.w(TAG, "刷新 token 失败，回退匿名: ${e.message}")
                    signIn(id)
                }
            } else {
                signIn(id)
            }
            // Replaces the Authorization header on a copy of the original request with the token
            // just obtained.
            val retry = req.newBuilder().header("Authorization", "Bearer $accessToken").build()
            resp = client.newCall(retry).execute()
        }
        return resp.use { r ->
            val body = r.body?.string() ?: ""
            if (!r.isSuccessful) {
                Log.e(TAG, "HTTP ${r.code}: ${body.take(500)}")
                throw Exception(errMsg(r.code, body))
            }
            body
        }
    }

    private fun errMsg(code: Int, body: String): String {
        // Prefers message over error, so {"message":"m","error":"e"} with 403 yields "m (HTTP
        // 403)".
        val msg = try {
            val o = JSONObject(body)
            o.optString("message").ifBlank { null }
                ?: o.optString("error").ifBlank { null }
                ?: ""
        } catch (e: Exception) { "" }
        return if (msg.isNotBlank()) "$msg (HTTP $code)" else "HTTP $code"
    }

    /**
     * Can do network I/O, since authedToken may sign in.
     */
    private fun authHeader() = "Bearer ${authedToken()}"

    @Throws(Exception::class)
    fun queryItems(code: String): List<Item> {
        // Filters items by batchCode.
        val query = JSONObject().put("batchCode", code).toString()
        // 取最新的 200 条，再按时间先后排列
        val order = "[{\"field\":\"createdAt\",\"direction\":\"desc\"}]"
        val url = "$DB_BASE/collections/items/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") +
            "&limit=200&order=" + java.net.URLEncoder.encode(order, "UTF-8")
        val req = Request.Builder().url(url).header("Authorization", authHeader()).get().build()
        // A reply without a list array gives an empty result.
        val list = JSONObject(rawExec(req)).optJSONArray("list") ?: return emptyList()
        val out = ArrayList<Item>(list.length())
        for (i in 0 until list.length()) {
            val d = list.getJSONObject(i)
            // Optional strings become null when absent or JSON null, instead of the "" that
            // optString alone would return.
            out.add(
                Item(
                    id = oid(d),
                    type = d.optString("type"),
                    content = if (d.has("content") && !d.isNull("content")) d.optString("content") else null,
                    fileName = if (d.has("fileName") && !d.isNull("fileName")) d.optString("fileName") else null,
                    fileSize = num(d, "fileSize"),
                    mimeType = if (d.has("mimeType") && !d.isNull("mimeType")) d.optString("mimeType") else null,
                    cloudObjectId = if (d.has("cloudObjectId") && !d.isNull("cloudObjectId")) d.optString("cloudObjectId") else null,
                    encrypted = d.optBoolean("encrypted", false),
                    expireAt = if (d.has("expireAt") && !d.isNull("expireAt")) d.optString("expireAt") else null,
                    createdAt = if (d.has("createdAt") && !d.isNull("createdAt")) d.optString("createdAt") else null
                )
            )
        }
        // The server returns the newest 200 first; the reversed view lists those same items
        // oldest-first.
        return out.asReversed()
    }

    // ---------- 用户套餐 ----------

    data class PlanInfo(
        val paid: Boolean,
        val planType: String?,       // "trial" | "paid" | "forever" | null
        val paidExpireAt: String?,   // 过期时间
        val storageLimit: Long,
        val textLimit: Long,
        /** 6 位数字 uid；记录中没有时为 null。 */
        val uid: String? = null
    )

    /**
     * 读数据库中的用户套餐记录。
     * users 集合里每个用户一条文档，字段：
     *   plan: "free" | "paid"
     *   planType: "trial" | "paid" | "forever"
     *   paidExpireAt: ISO 时间字符串
     *   storageQuotaBytes / textQuota：动态配额（优先于默认常量）
     * 若没有记录默认为免费用户。
     */
    @Throws(Exception::class)
    fun getUserPlan(username: String): JSONObject {
        val query = JSONObject().put("username", username).toString()
        val url = "$DB_BASE/collections/users/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1"
        val body = rawExec(Request.Builder().url(url)
            .header("Authorization", authHeader()).get().build())
        /**
         * With no list or no document, the result is {"plan":"free"}, so callers always get an
         * object.
         */
        val list = JSONObject(body).optJSONArray("list") ?: return JSONObject().put("plan", "free")
        if (list.length() == 0) return JSONObject().put("plan", "free")
        return list.getJSONObject(0)
    }

    /**
     * 便捷方法：综合套餐字段 + 过期判断，返回 PlanInfo。
     * paid = plan=="paid" 且（forever 档无过期限制，或 paidExpireAt 在未来）。
     * 配额相关：若 users 记录里有 storageQuotaBytes/textQuota 用记录值，否则用默认常量。
     */
    @Throws(Exception::class)
    fun getUserPlanInfo(username: String): PlanInfo {
        val plan = getUserPlan(username)
        val planType = plan.optString("planType", "").ifBlank { null }
        val expireStr = plan.optString("paidExpireAt", "").ifBlank { null }
        val uid = plan.optString("uid", "").ifBlank { null }

        var p = false
        // plan "paid" + "forever" is always paid. plan "paid" + "trial" with paidExpireAt in the
        // past is not paid. Any other plan value is not paid.
        if (plan.optString("plan", "free") == "paid") {
            if (planType == "forever") {
                // 永久档：不判断过期
                p = true
            } else {
                // trial / paid：判断是否过期
                p = try {
                    // An unparseable timestamp counts as expired rather than throwing.
                    expireStr != null && Instant.parse(expireStr).isAfter(Instant.now())
                } catch (e: Exception) { false }
            }
        }
        // 动态配额优先；没有记录值则按 paid 布尔给默认常量。
        val storageLimit = num(plan, "storageQuotaBytes") ?: if (p) PAID_STORAGE else FREE_STORAGE
        // Without a textQuota field the limit is PAID_TEXT, −1, whatever the paid flag.
        val textLimit = num(plan, "textQuota") ?: PAID_TEXT
        return PlanInfo(p, planType, expireStr, storageLimit, textLimit, uid)
    }

    /**
     * 统计用户总占用：文本条数、字节总数。
     * 通过 items 集合按 owner 查询。
     */
    @Throws(Exception::class)
    fun getUserUsage(username: String): Pair<Long, Long> {
        // 按 owner 字段查询用户所有 items
        val query = JSONObject().put("owner", username).toString()
        // Reads at most 1000 items for this owner, so the totals cover only those returned.
        val url = "$DB_BASE/collections/items/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1000"
        val body = rawExec(Request.Builder().url(url)
            .header("Authorization", authHeader()).get().build())
        val list = JSONObject(body).optJSONArray("list") ?: return 0L to 0L
        var textCount = 0L
        var totalBytes = 0L
        for (i in 0 until list.length()) {
            val d = list.getJSONObject(i)
            // Text items add to the count only; every other type adds its fileSize, and a missing
            // size counts as 0.
            if (d.optString("type") == "text") {
                textCount++
            } else {
                // image / file 类型统计 fileSize
                val size = num(d, "fileSize")
                totalBytes += size ?: 0L
            }
        }
        return textCount to totalBytes
    }

    @Throws(Exception::class)
    fun findBatch(code: String): JSONObject? {
        // Looks up one batches document by its code; null means no such batch.
        val query = JSONObject().put("code", code).toString()
        val url = "$DB_BASE/collections/batches/documents?query=" +
            java.net.URLEncoder.encode(query, "UTF-8") + "&limit=1"
        val req = Request.Builder().url(url).header("Authorization", authHeader()).get().build()
        val list = JSONObject(rawExec(req)).optJSONArray("list") ?: return null
        return if (list.length() > 0) list.getJSONObject(0) else null
    }

    @Throws(Exception::class)
    fun createBatch(code: String, salt: String?, keyCheck: String?): String {
        // nowISO is called twice, so createdAt and updatedAt may differ by a tiny amount.
        val b = JSONObject().apply {
            put("code", code); put("name", ""); put("createdAt", nowISO()); put("updatedAt", nowISO())
            // Only encrypted batches carry salt, keyCheck and encrypted=true.
            if (salt != null) { put("salt", salt); put("keyCheck", keyCheck); put("encrypted", true) }
        }
        return insertDoc("batches", b)
    }

    @Throws(Exception::class)
    fun addTextItem(code: String, content: String, key: SecretKey? = null, owner: String? = null): String {
        // With a key, the content is stored as Crypto.encryptText output and flagged encrypted.
        // Otherwise it is stored as given and no encrypted field is written.
        val d = JSONObject().apply {
            put("batchCode", code); put("type", "text")
            if (owner != null) put("owner", owner)
            if (key != null) {
                put("content", Crypto.encryptText(key, content))
                put("encrypted", true)
            } else {
                put("content", content)
            }
            put("createdAt", nowISO())
        }
        return insertDoc("items", d)
    }

    @Throws(Exception::class)
    fun addFileItem(
        code: String, type: String, fileName: String, fileSize: Long,
        mimeType: String, cloudObjectId: String, encrypted: Boolean = false,
        expireAt: String? = null, owner: String? = null
    ): String {
        // Unencrypted items omit the encrypted field, which queryItems reads as false.
        val d = JSONObject().apply {
            put("batchCode", code); put("type", type); put("fileName", fileName)
            put("fileSize", fileSize); put("mimeType", mimeType); put("cloudObjectId", cloudObjectId)
            if (owner != null) put("owner", owner)
            if (encrypted) put("encrypted", true)
            if (expireAt != null) put("expireAt", expireAt)
            put("createdAt", nowISO())
        }
        return insertDoc("items", d)
    }

    private fun insertDoc(coll: String, doc: JSONObject): String {
        val url = "$DB_BASE/collections/$coll/documents"
        // The endpoint takes an array of documents; this wraps the single document as
        // {"data":[doc]}.
        val body = "{\"data\":[" + doc.toString() + "]}"
        val req = Request.Builder().url(url)
            .header("Authorization", authHeader())
            .post(body.toRequestBody(JSON)).build()
        val resp = JSONObject(rawExec(req))
        val arr = resp.optJSONArray("insertedIds")
        // Returns the first inserted id, or "" when the reply lists none.
        return if (arr != null && arr.length() > 0) arr.optString(0) else ""
    }

    // ---------- 云存储 ----------

    @Throws(Exception::class)
    fun uploadAndCreate(
        code: String, bytes: ByteArray, fileName: String, mimeType: String, asImage: Boolean,
        key: SecretKey? = null, expireAt: String? = null, owner: String? = null
    ): String {
        // 口令批次：文件体与文件名都加密；否则原样上传
        val encryptedBatch = key != null
        // With a key, both the file bytes and the file name are encrypted, and the ciphertext name
        // becomes the stored fileName.
        val (uploadBytes, displayName) = if (key != null) {
            Pair(Crypto.encryptBytes(key, bytes), Crypto.encryptText(key, fileName))
        } else {
            Pair(bytes, fileName)
        }

        // 云端存储键：加密文件用不透明随机键，避免泄露原始文件名。
        val safe = safeName(fileName)
        // Example key for an unencrypted "a b.txt" uploaded at time T: jaldedor/<code>/T_a_b.txt.
        // Encrypted uploads use 16 random hex characters instead of the name.
        val objectId = if (encryptedBatch) {
            "$STORE_PREFIX/${code}/${System.currentTimeMillis()}_${randHex()}"
        } else {
            "$STORE_PREFIX/${code}/${System.currentTimeMillis()}_$safe"
        }
        // The upload grant must be fetched first, because uploadBytes needs its URL and headers.
        // The item document is written only after the bytes upload succeeds.
        val info = getUploadInfo(objectId)
        uploadBytes(info, uploadBytes, if (encryptedBatch) "application/octet-stream" else mimeType)
        // fileSize records the plaintext length and mimeType the original type, even when the
        // stored bytes are ciphertext.
        return addFileItem(code, if (asImage) "image" else "file", displayName,
            bytes.size.toLong(), mimeType, info.cloudObjectId, encrypted = encryptedBatch, expireAt = expireAt, owner = owner)
    }

    // get-objects-upload-info 的请求体是数组，以 objectId 为键；返回解析后的上传授权信息。
    private data class UploadInfo(
        val uploadUrl: String,
        val authorization: String,
        val token: String,
        val cloudObjectMeta: String,
        val cloudObjectId: String
    )

    @Throws(Exception::class)
    private fun getUploadInfo(objectId: String): UploadInfo {
        val req = Request.Builder().url("$API_BASE/v1/storages/get-objects-upload-info")
            .header("Authorization", authHeader())
            .post(JSONArray().put(JSONObject().put("objectId", objectId)).toString().toRequestBody(JSON)).build()
        /**
         * One object is requested, so only the first array element is read.
         */
        val d = JSONArray(rawExec(req)).getJSONObject(0)
        // 服务端把错误也包在数组里返回 {"code":xxx,"message":"..."}
        if (d.has("code")) throw Exception(d.optString("message", "上传失败"))
        return UploadInfo(
            uploadUrl = d.getString("uploadUrl"),
            authorization = d.getString("authorization"),
            token = d.getString("token"),
            cloudObjectMeta = d.getString("cloudObjectMeta"),
            cloudObjectId = d.getString("cloudObjectId")
        )
    }

    // PUT 上传文件体，带 Authorization / X-Cos-Security-Token / X-Cos-Meta-Fileid 授权头。
    @Throws(Exception::class)
    private fun uploadBytes(info: UploadInfo, bytes: ByteArray, mimeType: String) {
        // Goes straight to the granted upload URL with the storage headers, bypassing rawExec and
        // its 401 retry.
        val req = Request.Builder().url(info.uploadUrl)
            .header("Authorization", info.authorization)
            .header("X-Cos-Security-Token", info.token)
            .header("X-Cos-Meta-Fileid", info.cloudObjectMeta)
            .put(bytes.toRequestBody((mimeType.ifBlank { "application/octet-stream" }).toMediaTypeOrNull() ?: "application/octet-stream".toMediaType()))
            .build()
        // Only the status code reaches the exception; up to 300 characters of the body go to the
        // log.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) {
                val txt = resp.body?.string()?.take(300) ?: ""
                Log.e(TAG, "上传失败 HTTP ${resp.code}: $txt")
                throw Exception("上传文件失败 HTTP ${resp.code}")
            }
        }
    }

    /**
     * Deletes in order. The first exception from a document delete propagates and stops the
     * remaining deletes.
     */
    fun deleteItems(items: List<Item>) {
        for (it in items) {
            deleteItem(it.id, it.cloudObjectId)
        }
    }

    fun deleteItem(id: String, cloudObjectId: String?) {
        val req = Request.Builder().url("$DB_BASE/collections/items/documents/$id")
            .header("Authorization", authHeader()).delete().build()
        // A failed document delete throws before the storage object is touched.
        rawExec(req)
        // Storage cleanup is best effort: failures are logged and ignored, so the item document is
        // already gone.
        if (cloudObjectId != null) {
            try {
                val dreq = Request.Builder().url("$API_BASE/v1/storages/delete-objects")
                    .header("Authorization", authHeader())
                    .post(JSONArray().put(JSONObject().put("cloudObjectId", cloudObjectId)).toString().toRequestBody(JSON)).build()
                rawExec(dreq)
            } catch (e: Exception) { Log.w(TAG, "删除云端对象失败(忽略): ${e.message}") }
        }
    }

    @Throws(Exception::class)
    fun getDownloadUrl(cloudObjectId: String): String {
        // Takes a cloudObjectId from an item and asks for a download URL. Errors can come back
        // inside the array with a code field.
        val req = Request.Builder().url("$API_BASE/v1/storages/get-objects-download-info")
            .header("Authorization", authHeader())
            .post(JSONArray().put(JSONObject().put("cloudObjectId", cloudObjectId)).toString().toRequestBody(JSON)).build()
        // 下载信息也是数组，取首项的 downloadUrl
        val d = JSONArray(rawExec(req)).getJSONObject(0)
        if (d.has("code")) throw Exception(d.optString("message", "下载失败"))
        return d.getString("downloadUrl")
    }

    // 带进度回调的下载：onProgress(已下载字节, 总字节，未知为 -1)。
    @Throws(Exception::class)
    fun downloadBytes(url: String, onProgress: (Long, Long) -> Unit = { _, _ -> }): ByteArray {
        // Plain GET with no Authorization header. The whole body is buffered in memory.
        val req = Request.Builder().url(url).get().build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw Exception("下载失败 HTTP ${resp.code}")
            val body = resp.body ?: throw Exception("响应为空")
            // OkHttp reports −1 when the length is unknown, which is passed straight to onProgress
            // as the total.
            val total = body.contentLength()
            val input = body.byteStream()
            val output = ByteArrayOutputStream()
            val buf = ByteArray(8192)
            var read: Int
            var downloaded = 0L
            // onProgress runs on the calling thread after every chunk of up to 8192 bytes.
            while (input.read(buf).also { read = it } != -1) {
                output.write(buf, 0, read)
                downloaded += read
                onProgress(downloaded, total)
            }
            return output.toByteArray()
        }
    }

    // ---------- helpers ----------
    private fun nowISO() = Instant.now().toString()
    private fun safeName(n: String): String {
        // Each run of path, wildcard, quote or whitespace characters becomes a single "_", and the
        // result is cut to 80 characters. "my file?.txt" becomes "my_file_.txt", and a blank name
        // becomes "file".
        return (if (n.isBlank()) "file" else n).replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").take(80)
    }
    // 加密文件云端对象键里的随机后缀
    private fun randHex(): String {
        // 8 random bytes give 16 lowercase hex characters; "%02x" prints a negative byte such as
        // −1 as "ff".
        val b = ByteArray(8)
        java.security.SecureRandom().nextBytes(b)
        return b.joinToString("") { "%02x".format(it) }
    }
    /**
     * Accepts plain numbers (3.9 → 3), numeric strings ("12" → 12) and wrapped forms like
     * {"$numberLong":"5"} → 5. Anything else, including "abc", gives null.
     */
    private fun num(d: JSONObject, key: String): Long? {
        if (!d.has(key) || d.isNull(key)) return null
        val v = d.get(key)
        return when (v) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull()
            is JSONObject -> when {
                v.has("\$numberLong") -> v.getString("\$numberLong").toLongOrNull()
                v.has("\$numberInt") -> v.getString("\$numberInt").toLongOrNull()
                else -> null
            }
            else -> null
        }
    }

    // extract _id regardless of representation (String or {$oid: ...})
    private fun oid(d: JSONObject, key: String = "_id"): String {
        // A missing id gives "". {"$oid":"abc"} gives "abc", and other objects give their JSON
        // text.
        if (!d.has(key) || d.isNull(key)) return ""
        val v = d.get(key)
        return when (v) {
            is String -> v
            is JSONObject -> if (v.has("\$oid")) v.getString("\$oid") else v.toString()
            else -> v.toString()
        }
    }
}
