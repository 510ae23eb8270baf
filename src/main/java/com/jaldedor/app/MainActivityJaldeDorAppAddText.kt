/*
 * Click handler that checks the input, applies the text quota, uploads one text item and then
 * reloads the send list. The checks run in this order: empty code, empty text, no connection, then
 * an encrypted batch without payment. Each failed check toasts and returns before uploading is
 * set. After the checks pass, uploading stays true until the finally block runs, whichever way the
 * coroutine ends.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MainActivityJaldeDorAppAddText(
    private val toast: (String) -> Unit,
    private val scope: CoroutineScope,
    private val initialCode: MutableState<String>,
    private val sendText: MutableState<String>,
    private val connected: MutableState<Boolean>,
    private val currentEncrypted: MutableState<Boolean>,
    private val paid: MutableState<Boolean>,
    private val showUpgrade: MutableState<Boolean>,
    private val uploading: MutableState<Boolean>,
    private val textLimit: MutableState<Long>,
    private val currentKey: MutableState<SecretKey?>,
    private val sendItems: MutableState<List<Item>>,
) : () -> Unit {
    override fun invoke() {
        // Both values are trimmed, so input that is only whitespace counts as empty.
        val code = initialCode.value.trim(); val txt = sendText.value.trim()
        if (code.isEmpty()) { toast("请先输入识别码"); return }
        if (txt.isEmpty()) { toast("请输入文字"); return }
        if (!connected.value) { toast("尚未连接云端，请稍候"); return }
        if (currentEncrypted.value && !paid.value) { toast("加密批次需付费版才能添加内容"); showUpgrade.value = true; return }
        uploading.value = true
        scope.launch {
            try {
                // A null username skips the quota check entirely and is passed as-is to
                // addTextItem.
                val user = Api.currentUsername()
                // A negative limit means no limit applies
                if (user != null && textLimit.value >= 0) {
                    val usage = withContext(Dispatchers.IO) { Api.getUserUsage(user) }
                    // usage.first is treated as a count. With textLimit 10, a user who already has
                    // 10 items is refused and shown the upgrade prompt; the finally block still
                    // clears uploading.
                    if (usage.first >= textLimit.value) { toast("免费版最多 ${textLimit.value} 条文本，升级付费版解锁无限"); showUpgrade.value = true; return@launch }
                }
                withContext(Dispatchers.IO) { Api.addTextItem(code, txt, currentKey.value, user) }
                sendText.value = ""; toast("已添加")
                // The reload uses the trimmed code taken before launch, not whatever initialCode
                // holds now.
                refreshSend(toast, scope, connected, currentKey, currentEncrypted, sendItems, code)
            } catch (e: Exception) { toast("添加失败：${e.message}") } finally { uploading.value = false }
        }
    }
}
