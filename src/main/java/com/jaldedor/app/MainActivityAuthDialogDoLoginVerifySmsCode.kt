/*
 * Suspend callback that verifies an SMS code: vid is fixed at construction, while code.value is
 * read when it is invoked.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginVerifySmsCode(
    private val vid: String,
    private val code: MutableState<String>
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Api.verifySmsCode(vid, code.value)
}
