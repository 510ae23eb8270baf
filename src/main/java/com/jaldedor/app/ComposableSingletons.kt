/*
 * Wraps fixed composable bodies in ComposableLambda instances so that any composable reading them
 * gets the same object on every composition rather than a fresh lambda. Each val passes a fixed
 * integer key, false for tracking, and a body to composableLambdaInstance. It then casts the
 * result to its declared slot type: an ordinary `as` for zero-argument slots, and the rowScoped
 * helper for slots whose content runs with a RowScope receiver. All vals are set once, together,
 * when the object is first touched, and no val reads another, so their order here does not matter.
 */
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
     * The first argument is the key the runtime uses for this lambda's group. Keep each key fixed
     * and different from the others here, because changing it makes the runtime treat the content
     * as new and discard its remembered state. The false argument turns off tracking, which is
     * enough because the body captures nothing that could change between compositions.
     */
    internal val appContent: @Composable () -> Unit = composableLambdaInstance(-248931838, false, ComposableSingletonsMainActivityAppContent) as @Composable () -> Unit
    /**
     * A failing `as` here would throw while the object is being initialized. On the JVM that
     * leaves the whole object unusable, so every other val in it would fail too, not just this
     * one.
     */
    internal val codeFieldLabel: @Composable () -> Unit = composableLambdaInstance(-699086246, false, ComposableSingletonsMainActivityCodeFieldLabel) as @Composable () -> Unit
    internal val codePasswordFieldLabel: @Composable () -> Unit = composableLambdaInstance(-463988067, false, ComposableSingletonsMainActivityCodePasswordFieldLabel) as @Composable () -> Unit
    internal val batchPasswordTitle: @Composable () -> Unit = composableLambdaInstance(2078898883, false, ComposableSingletonsMainActivityBatchPasswordTitle) as @Composable () -> Unit
    internal val batchPasswordFieldLabel: @Composable () -> Unit = composableLambdaInstance(374982214, false, ComposableSingletonsMainActivityBatchPasswordFieldLabel) as @Composable () -> Unit
    /**
     * The key and the false flag play the same roles as in the zero-argument slots, so only the
     * cast differs between the two kinds of val.
     */
    internal val confirmCodeButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(705740608, false, ComposableSingletonsMainActivityConfirmCodeButtonLabel))
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(120968958, false, ComposableSingletonsMainActivityCancelButtonLabel))
    internal val sendTextFieldLabel: @Composable () -> Unit = composableLambdaInstance(136549849, false, ComposableSingletonsMainActivitySendTextFieldLabel) as @Composable () -> Unit
    /**
     * Icon slots take the same zero-argument shape as the field labels, so they share the checked
     * cast and its failure mode at initialization.
     */
    internal val reloadIcon: @Composable () -> Unit = composableLambdaInstance(-773420951, false, ComposableSingletonsMainActivityReloadIcon) as @Composable () -> Unit
    internal val editCodeButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-849701585, false, ComposableSingletonsMainActivityEditCodeButtonLabel))
    internal val confirmPasswordButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-308187334, false, ComposableSingletonsMainActivityConfirmPasswordButtonLabel))
    internal val copyButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(773829592, false, ComposableSingletonsMainActivityCopyButtonLabel))
    internal val deleteIcon: @Composable () -> Unit = composableLambdaInstance(-1362822044, false, ComposableSingletonsMainActivityDeleteIcon) as @Composable () -> Unit
    internal val phoneFieldLabel: @Composable () -> Unit = composableLambdaInstance(1208782783, false, ComposableSingletonsMainActivityPhoneFieldLabel) as @Composable () -> Unit
    internal val phoneLoginPasswordFieldLabel: @Composable () -> Unit = composableLambdaInstance(1524339692, false, ComposableSingletonsMainActivityPhoneLoginPasswordFieldLabel) as @Composable () -> Unit
    internal val phoneLoginCodeFieldLabel: @Composable () -> Unit = composableLambdaInstance(1679193325, false, ComposableSingletonsMainActivityPhoneLoginCodeFieldLabel) as @Composable () -> Unit
    internal val loginUsernameFieldLabel: @Composable () -> Unit = composableLambdaInstance(-137907740, false, ComposableSingletonsMainActivityLoginUsernameFieldLabel) as @Composable () -> Unit
    /**
     * A new entry needs its own body, a key not used by any other entry, and the cast that matches
     * its declared slot type.
     */
    internal val saveButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1467051394, false, ComposableSingletonsMainActivitySaveButtonLabel))
    internal val loginPasswordFieldLabel: @Composable () -> Unit = composableLambdaInstance(1875910646, false, ComposableSingletonsMainActivityLoginPasswordFieldLabel) as @Composable () -> Unit
    internal val appTitle: @Composable () -> Unit = composableLambdaInstance(1099227922, false, ComposableSingletonsMainActivityAppTitle) as @Composable () -> Unit
    internal val registerCodeFieldLabel: @Composable () -> Unit = composableLambdaInstance(1327012041, false, ComposableSingletonsMainActivityRegisterCodeFieldLabel) as @Composable () -> Unit
    internal val registerUsernameFieldLabel: @Composable () -> Unit = composableLambdaInstance(-821388790, false, ComposableSingletonsMainActivityRegisterUsernameFieldLabel) as @Composable () -> Unit
    internal val registerPasswordFieldLabel: @Composable () -> Unit = composableLambdaInstance(-1313670326, false, ComposableSingletonsMainActivityRegisterPasswordFieldLabel) as @Composable () -> Unit
    internal val accountTitle: @Composable () -> Unit = composableLambdaInstance(397608041, false, ComposableSingletonsMainActivityAccountTitle) as @Composable () -> Unit
    internal val closeIcon: @Composable () -> Unit = composableLambdaInstance(100057217, false, ComposableSingletonsMainActivityCloseIcon) as @Composable () -> Unit
    /**
     * Placeholder, title and label slots all take the zero-argument shape, so whichever composable
     * receives them invokes the body with no receiver.
     */
    internal val codePlaceholder: @Composable () -> Unit = composableLambdaInstance(605384707, false, ComposableSingletonsMainActivityCodePlaceholder) as @Composable () -> Unit
    internal val useUsernameLoginButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1831881311, false, ComposableSingletonsMainActivityUseUsernameLoginButtonLabel))
    internal val selectModeButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(2050489484, false, ComposableSingletonsMainActivitySelectModeButtonLabel))
    internal val deleteSelectedButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(1594382241, false, ComposableSingletonsMainActivityDeleteSelectedButtonLabel))
    internal val cancelSelectButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(1280104434, false, ComposableSingletonsMainActivityCancelSelectButtonLabel))
    internal val textButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-1866702254, false, ComposableSingletonsMainActivityTextButtonLabel))
    internal val imageButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(539345913, false, ComposableSingletonsMainActivityImageButtonLabel))
    internal val fileButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-622860126, false, ComposableSingletonsMainActivityFileButtonLabel))
    internal val addTextButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(715632129, false, ComposableSingletonsMainActivityAddTextButtonLabel))
    internal val accountIcon: @Composable () -> Unit = composableLambdaInstance(438161427, false, ComposableSingletonsMainActivityAccountIcon) as @Composable () -> Unit
    internal val hideTextButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(178183192, false, ComposableSingletonsMainActivityHideTextButtonLabel))
    internal val logoutButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(481264854, false, ComposableSingletonsMainActivityLogoutButtonLabel))
    /**
     * For example, a caller that recomposes twice reads closeButtonLabel both times and gets the
     * same reference, so an equality check on that parameter finds no change.
     */
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = rowScoped(composableLambdaInstance(-354099157, false, ComposableSingletonsMainActivityCloseButtonLabel))
}
