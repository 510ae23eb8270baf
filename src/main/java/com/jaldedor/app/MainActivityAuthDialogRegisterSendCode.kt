/*
 * Click handler that passes its seven captured values to sendCode by position. The order must
 * match sendCode's parameters, because swapping phone and verificationId, which share a type,
 * would still compile.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogRegisterSendCode(
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val toast: (String) -> Unit,
    private val verificationId: MutableState<String>,
    private val countdown: MutableState<Int>
) : () -> Unit {
    override fun invoke() = sendCode(
        scope,
        phone,
        errorText,
        busy,
        toast,
        verificationId,
        countdown
    )
}
