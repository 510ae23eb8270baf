package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// A cast to a function type checks the arity first, and a ComposableLambda reads as arity 2, so the
// RowScope vals (arity 3 once compiled) take this unchecked cast instead.
@Suppress("UNCHECKED_CAST")
private fun <T> rowScoped(lambda: ComposableLambda): T = lambda as T

// Composable lambdas that capture nothing, created once and shared by MainActivity's composables.
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * The integer is the key Compose uses to identify this lambda's group across recompositions;
     * keep each value unique within this object and do not change it, or state kept under the
     * lambda may be lost.
     */
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(-248931838, false, ComposableSingletonsMainActivity1) as @Composable () -> Unit
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(-699086246, false, ComposableSingletonsMainActivity12) as @Composable () -> Unit
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(-463988067, false, ComposableSingletonsMainActivity23) as @Composable () -> Unit
    internal val lambda_4: @Composable () -> Unit = composableLambdaInstance(2078898883, false, ComposableSingletonsMainActivity33) as @Composable () -> Unit
    internal val lambda_5: @Composable () -> Unit = composableLambdaInstance(374982214, false, ComposableSingletonsMainActivity34) as @Composable () -> Unit
    /**
     * This val and the other RowScope vals take a RowScope receiver, so they can only be passed as
     * content to composables that supply one, such as a Row or a button's content slot.
     */
    internal val lambda_6: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(705740608, false, ComposableSingletonsMainActivity35))
    internal val lambda_7: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(120968958, false, ComposableSingletonsMainActivity36))
    internal val lambda_8: @Composable () -> Unit = composableLambdaInstance(136549849, false, ComposableSingletonsMainActivity37) as @Composable () -> Unit
    internal val lambda_9: @Composable () -> Unit = composableLambdaInstance(-773420951, false, ComposableSingletonsMainActivity38) as @Composable () -> Unit
    /**
     * The numbers in the body names do not follow the lambda order (lambda_10 wraps body 2,
     * lambda_20 wraps body 13), so always pair a lambda with its body by the name on its line,
     * never by position.
     */
    internal val lambda_10: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-849701585, false, ComposableSingletonsMainActivity2))
    internal val lambda_11: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-308187334, false, ComposableSingletonsMainActivity3))
    internal val lambda_12: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(773829592, false, ComposableSingletonsMainActivity4))
    internal val lambda_13: @Composable () -> Unit = composableLambdaInstance(-1362822044, false, ComposableSingletonsMainActivity5) as @Composable () -> Unit
    internal val lambda_14: @Composable () -> Unit = composableLambdaInstance(1208782783, false, ComposableSingletonsMainActivity6) as @Composable () -> Unit
    internal val lambda_15: @Composable () -> Unit = composableLambdaInstance(1524339692, false, ComposableSingletonsMainActivity7) as @Composable () -> Unit
    internal val lambda_16: @Composable () -> Unit = composableLambdaInstance(1679193325, false, ComposableSingletonsMainActivity8) as @Composable () -> Unit
    internal val lambda_17: @Composable () -> Unit = composableLambdaInstance(-137907740, false, ComposableSingletonsMainActivity9) as @Composable () -> Unit
    internal val lambda_18: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1467051394, false, ComposableSingletonsMainActivity10))
    internal val lambda_19: @Composable () -> Unit = composableLambdaInstance(1875910646, false, ComposableSingletonsMainActivity11) as @Composable () -> Unit
    internal val lambda_20: @Composable () -> Unit = composableLambdaInstance(1099227922, false, ComposableSingletonsMainActivity13) as @Composable () -> Unit
    internal val lambda_21: @Composable () -> Unit = composableLambdaInstance(1327012041, false, ComposableSingletonsMainActivity14) as @Composable () -> Unit
    internal val lambda_22: @Composable () -> Unit = composableLambdaInstance(-821388790, false, ComposableSingletonsMainActivity15) as @Composable () -> Unit
    internal val lambda_23: @Composable () -> Unit = composableLambdaInstance(-1313670326, false, ComposableSingletonsMainActivity16) as @Composable () -> Unit
    internal val lambda_24: @Composable () -> Unit = composableLambdaInstance(397608041, false, ComposableSingletonsMainActivity17) as @Composable () -> Unit
    internal val lambda_25: @Composable () -> Unit = composableLambdaInstance(100057217, false, ComposableSingletonsMainActivity18) as @Composable () -> Unit
    internal val lambda_26: @Composable () -> Unit = composableLambdaInstance(605384707, false, ComposableSingletonsMainActivity19) as @Composable () -> Unit
    internal val lambda_27: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1831881311, false, ComposableSingletonsMainActivity20))
    internal val lambda_28: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(2050489484, false, ComposableSingletonsMainActivity21))
    internal val lambda_29: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(1594382241, false, ComposableSingletonsMainActivity22))
    internal val lambda_30: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(1280104434, false, ComposableSingletonsMainActivity24))
    internal val lambda_31: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1866702254, false, ComposableSingletonsMainActivity25))
    internal val lambda_32: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(539345913, false, ComposableSingletonsMainActivity26))
    internal val lambda_33: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-622860126, false, ComposableSingletonsMainActivity27))
    internal val lambda_34: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(715632129, false, ComposableSingletonsMainActivity28))
    /**
     * Each val is created once when the object is first loaded and is reused on every call, so
     * nothing here may read state that differs per call site or per recomposition.
     */
    internal val lambda_35: @Composable () -> Unit = composableLambdaInstance(438161427, false, ComposableSingletonsMainActivity29) as @Composable () -> Unit
    internal val lambda_36: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(178183192, false, ComposableSingletonsMainActivity30))
    internal val lambda_37: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(481264854, false, ComposableSingletonsMainActivity31))
    internal val lambda_38: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-354099157, false, ComposableSingletonsMainActivity32))
}
