/*
 * Labels the upgrade dialog's pay button. showPay is checked first, so once it is set the waiting
 * text replaces the price even for a paid user; otherwise a paid user is offered renewal and a
 * free user purchase, both followed by payLabel.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class MainActivityUpgradeDialogPayButtonLabel(
    private val paid: Boolean,
    private val payLabel: String,
    private val showPay: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val text =
            when {
                showPay.value -> "已联系客服，等待开通"
                paid -> "续费 / 升级 · $payLabel"
                else -> "开通付费版 · $payLabel"
            }
        Text(
            text = text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
