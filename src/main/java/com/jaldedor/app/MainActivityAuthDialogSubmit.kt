/*
 * Gathers every auth-dialog state into one click handler that calls either doLogin or doRegister.
 * mode is a plain String captured at construction, so the handler does not follow later mode
 * changes unless it is rebuilt. The MutableState fields are shared, so anything those functions
 * write to errorText, busy or code shows up in the dialog.
 */
package com.jaldedor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Submit action: logs in or registers depending on the current mode.
internal class MainActivityAuthDialogSubmit(
    private val mode: String,
    private val scope: CoroutineScope,
    private val loginByPhone: MutableState<Boolean>,
    private val phone: MutableState<String>,
    private val errorText: MutableState<String?>,
    private val phoneUsePassword: MutableState<Boolean>,
    private val password: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val toast: (String) -> Unit,
    private val onSuccess: (String) -> Unit,
    private val code: MutableState<String>,
    private val verificationId: MutableState<String>,
    private val username: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Only the exact string "login" selects doLogin; any other value, such as "reg", goes to
        // doRegister. Registration is not given loginByPhone or phoneUsePassword, so those toggles
        // have no effect on it.
        if (mode == "login") doLogin(
            scope = scope,
            loginByPhone = loginByPhone,
            phone = phone,
            errorText = errorText,
            phoneUsePassword = phoneUsePassword,
            password = password,
            busy = busy,
            context = context,
            toast = toast,
            onSuccess = onSuccess,
            code = code,
            verificationId = verificationId,
            username = username
        ) else doRegister(
            scope = scope,
            username = username,
            password = password,
            phone = phone,
            errorText = errorText,
            code = code,
            verificationId = verificationId,
            busy = busy,
            context = context,
            toast = toast,
            onSuccess = onSuccess
        )
    }
}
