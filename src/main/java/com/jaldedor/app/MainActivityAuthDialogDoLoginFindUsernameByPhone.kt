/*
 * Suspend callback that reads phone.value only when invoked, so it looks up whatever number the
 * state holds then; the result may be null.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginFindUsernameByPhone(
    private val phone: MutableState<String>
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = Api.findUsernameByPhone(phone.value)
}
