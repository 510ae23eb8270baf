/*
 * Click handler that commits the code by passing every captured state to commitCode. The password
 * is read from codePw.value at click time and passed as the last argument, and codePw itself is
 * also passed so that commitCode can change it. The arguments are positional and must match
 * commitCode's order, since several neighbouring parameters share a type, such as the runs of
 * MutableState<String> and MutableState<Boolean>.
 */
package com.jaldedor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal class MainActivityJaldeDorAppConfirmCode(private val codePw: MutableState<String>, private val toast: (String) -> Unit, private val code: MutableState<String>, private val scope: CoroutineScope, private val pwDeferred: MutableState<CompletableDeferred<String>?>, private val showPw: MutableState<Boolean>, private val pwText: MutableState<String>, private val context: Context, private val currentKey: MutableState<SecretKey?>, private val currentEncrypted: MutableState<Boolean>, private val history: MutableState<List<String>>, private val initialCode: MutableState<String>, private val editing: MutableState<Boolean>, private val tab: MutableState<Int>, private val connected: MutableState<Boolean>, private val sendItems: MutableState<List<Item>>, private val recvLoading: MutableState<Boolean>, private val hasQueried: MutableState<Boolean>, private val recvItems: MutableState<List<Item>>, private val loggedIn: MutableState<Boolean>, private val isPaid: MutableState<Boolean>, private val showUpgrade: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        commitCode(toast, code, scope, pwDeferred, showPw, pwText, context, currentKey, currentEncrypted, history, initialCode, editing, codePw, tab, connected, sendItems, recvLoading, hasQueried, recvItems, loggedIn, isPaid, showUpgrade, codePw.value)
    }
}
