/*
 * Suspend block that checks password pw against the batch's keyCheck field with Crypto.verify, and
 * only then derives the key from the same pw and salt.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import javax.crypto.SecretKey

internal class MainActivityJaldeDorAppResolveCodeUnlockKey(
    private val pw: String,
    private val salt: String,
    private val b: JSONObject,
) : suspend (CoroutineScope) -> SecretKey {
    override suspend fun invoke(scope: CoroutineScope): SecretKey =
        if (Crypto.verify(pw, salt, b.optString("keyCheck")))
            Crypto.deriveKey(pw, salt) else throw Exception("密码错误")
}
