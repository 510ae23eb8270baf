/*
 * Zero-argument click handler that forwards its seven captured states and callbacks to sendCode by
 * name. It has no logic of its own. Because sendCode receives the states themselves, any change it
 * makes to errorText, busy, verificationId or countdown is seen by every other holder of those
 * states.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogPhoneLoginSendCode(
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val verificationId: MutableState<String>,
    private val countdown: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        sendCode(
            scope = scope,
            phone = phone,
            errorText = errorText,
            busy = busy,
            toast = toast,
            verificationId = verificationId,
            countdown = countdown
        )
    }
}
