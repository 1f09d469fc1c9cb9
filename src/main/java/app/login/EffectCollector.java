package app.login;

import androidx.compose.runtime.State;

import app.sizing2.AccountTranslations;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import valsarel.ProfileManager;

import ui.components.Severity;

/** Shows the translated error message as a negative message for each emitted event. */
public final class EffectCollector implements FlowCollector {
    public final State state;

    public final ProfileManager host;

    public EffectCollector(ProfileManager profileManager, State state) {
        this.host = profileManager;
        this.state = state;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The emitted value must be Unit, or the cast throws. Its content is otherwise unused.
        Unit unit = (Unit) value;
        // Reads the translations at emit time, so each event shows the current general error text.
        ProfileManager.showMessage(this.host, ((AccountTranslations) state.getValue()).errors.general, null, null, Severity.Negative, null, null, 118);
        return Unit.INSTANCE;
    }
}
