/*
 * Body of the upgrade dialog, built as a scrolling column. It holds a header, a side-by-side
 * comparison of the free and paid plans, two payment options, a pay button and, once paying
 * starts, a QR image with contact lines. The only state it changes is planChoice, set by the
 * option cards, and showPay, set by the pay button; paid only decides which plan card is marked as
 * current. Reading planChoice.value and showPay.value during composition makes the dialog
 * recompose when they change.
 */
package com.jaldedor.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class MainActivityUpgradeDialogContent(
    private val paid: Boolean,
    private val planChoice: MutableState<String>,
    private val showPay: MutableState<Boolean>,
    private val payLabel: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // verticalScroll keeps the lower sections reachable when the content is taller than the
        // dialog.
        Column(
            Modifier.padding(22.dp).verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Pill badge: percent = 50 rounds the corners to half the height. Because padding
                // comes after background, the padding sits inside the colored shape.
                Text(
                    "会员权益",
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                    modifier = Modifier
                        .background(
                            MaterialTheme.colorScheme.primaryContainer,
                            RoundedCornerShape(percent = 50)
                        )
                        .padding(horizontal = 12.dp, vertical = 5.dp)
                )
                Spacer(Modifier.height(12.dp))
                Text("让跨设备同步更强大", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(Modifier.height(4.dp))
                Text(
                    "选择适合你的方案，随时可升级",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
            }

            Spacer(Modifier.height(18.dp))
            // Both cards get weight(1f), so they split the row width equally after the 12 dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // selected = !paid here and selected = paid on the next card mark exactly one card
                // as current.
                PlanCard(
                    name = "免费版",
                    price = "¥0 · 永久",
                    items = listOf(
                        true to "100 MB 云存储",
                        true to "无限文本",
                        false to "内容加密",
                        false to "文件 24h 后删除"
                    ),
                    highlighted = false,
                    selected = !paid,
                    modifier = Modifier.weight(1f)
                )
                // highlighted = true gives the paid card its emphasis whatever the user's status.
                PlanCard(
                    name = "付费版",
                    price = "¥5/月 起",
                    items = listOf(
                        true to "1 GB 云存储",
                        true to "无限文本",
                        true to "AES-256 加密",
                        true to "文件永久保存"
                    ),
                    highlighted = true,
                    selected = paid,
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(Modifier.height(20.dp))
            Text("选择付费方案", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            // selected compares planChoice with the exact strings the choose handlers write, month
            // here and forever below; any other value leaves both cards unselected.
            PriceOptionCard(
                selected = planChoice.value == "month",
                name = "月付",
                price = "¥5",
                unit = "/ 月",
                desc = "按月付费，随时续费",
                onClick = remember { MainActivityUpgradeDialogChooseMonth(planChoice) }
            )
            Spacer(Modifier.height(10.dp))
            PriceOptionCard(
                selected = planChoice.value == "forever",
                name = "永久买断",
                price = "¥30",
                unit = "一次付费",
                desc = "一次付费，永久使用",
                onClick = remember { MainActivityUpgradeDialogChooseForever(planChoice) }
            )

            Spacer(Modifier.height(20.dp))
            // enabled = !showPay.value disables the button after the first tap, and it stays
            // disabled while the payment section is shown.
            Button(
                onClick = remember { MainActivityUpgradeDialogShowPay(showPay) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White
                ),
                enabled = !showPay.value,
                content = { MainActivityUpgradeDialogPayButtonLabel(paid, payLabel, showPay)(this) }
            )

            // This section appears only while showPay is true; nothing in this class sets it back
            // to false.
            if (showPay.value) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.height(16.dp))
                    // ContentScale.Fit keeps the whole QR image visible inside the clipped 180 dp
                    // square.
                    Image(
                        painter = painterResource(R.drawable.wechat_qr),
                        contentDescription = "微信二维码",
                        modifier = Modifier
                            .size(180.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        "微信联系：example_contact",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // payLabel is the same text given to the pay button label, so the instruction
                    // and the button agree.
                    Text(
                        "扫码添加微信，联系客服开通 · $payLabel",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
                    )
                }
            }
        }
    }
}
