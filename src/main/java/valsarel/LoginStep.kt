package valsarel

/**
 * Marker type for verification states. It declares no members.
 */
sealed interface LoginStep

/**
 * The create-account step, pushed after a code that was answered with a registration token.
 */
data object CreateAccountStep : LoginStep
