package app.sizing2

/**
 * Translations of texts shown in the size finder widget.
 *
 * @property widget The translations of the widget elements.
 * @property actions Actions.
 */
public data class EvnoTroWidgetTranslations(
    val widget: Widget,
    val actions: Actions,
)
