package valsarel

/**
 * The account overlay's destinations. Each one is a type-safe navigation route whose serial name
 * keeps the "com.telretra.widgets.evnotro.viewmodels.AccountNavStep." prefix, from which the
 * navigation library builds the route.
 */
sealed interface AccountNavStep : NavStep
