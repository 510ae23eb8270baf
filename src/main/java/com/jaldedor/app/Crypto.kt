package com.jaldedor.app

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * 口令批次的加密：AES-256-GCM，密钥由口令与批次 salt 经 PBKDF2 派生。
 * 密文 = 12 字节随机 IV + GCM 密文（含校验标签）；文本密文再做 Base64。
 */
object Crypto {
    private const val ITERATIONS = 20_000
    private const val IV_BYTES = 12
    private val rng = SecureRandom()

    /** 新批次的随机 salt（Base64）。 */
    fun newSalt(): String = b64(ByteArray(16).also { rng.nextBytes(it) })

    fun deriveKey(pw: String, salt: String): SecretKey {
        val spec = PBEKeySpec(pw.toCharArray(), Base64.getDecoder().decode(salt), ITERATIONS, 256)
        val raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return SecretKeySpec(raw, "AES")
    }

    /** 存在批次上的口令校验值：派生密钥的摘要，不能反推出密钥。 */
    fun keyCheck(pw: String, salt: String): String = check(deriveKey(pw, salt))

    fun verify(pw: String, salt: String, keyCheck: String): Boolean =
        MessageDigest.isEqual(check(deriveKey(pw, salt)).toByteArray(), keyCheck.toByteArray())

    fun encryptBytes(key: SecretKey, plain: ByteArray): ByteArray {
        val iv = ByteArray(IV_BYTES).also { rng.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return iv + cipher.doFinal(plain)
    }

    fun decryptBytes(key: SecretKey, data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, 0, IV_BYTES))
        return cipher.doFinal(data, IV_BYTES, data.size - IV_BYTES)
    }

    fun encryptText(key: SecretKey, text: String): String = b64(encryptBytes(key, text.toByteArray()))

    fun decryptText(key: SecretKey, data: String): String =
        String(decryptBytes(key, Base64.getDecoder().decode(data)))

    private fun check(key: SecretKey): String =
        b64(MessageDigest.getInstance("SHA-256").digest("jaldedor-key-check".toByteArray() + key.encoded))

    private fun b64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
}
