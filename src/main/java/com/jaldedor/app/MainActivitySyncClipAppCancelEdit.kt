/*
 * Cancel handler for code editing. In this order, it restores the code field to the saved
 * initialCode, clears the password field and leaves edit mode.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivitySyncClipAppCancelEdit(private val initialCode: MutableState<String>, private val code: MutableState<String>, private val codePw: MutableState<String>, private val editing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setCode(code, initialCode.value)
        setCodePw(codePw, "")
        setEditing(editing, false)
    }
}
