/*
 * Suspend block that uploads the picked file's bytes and name and creates an item through
 * Api.uploadAndCreate, returning its String result to the launching coroutine.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppDoUploadUploadAndCreate(
    private val c: String,
    private val picked: PickedFile,
    private val mime: String,
    private val asImage: Boolean,
    private val expireAt: String,
    private val uname: String,
    private val currentKey: MutableState<SecretKey?>
) : suspend (CoroutineScope) -> String {
    /**
     * currentKey is read when the block runs, not when it is built, so the key in force at upload
     * time is the one passed.
     */
    override suspend fun invoke(scope: CoroutineScope): String =
        Api.uploadAndCreate(c, picked.bytes, picked.name, mime, asImage, currentKey.value, expireAt, uname)
}
