/*
 * A stateless singleton navigation step that implements AccountNavStep and is shared through
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * returns one ObjectSerializer built lazily, and equals, hashCode and toString treat every
 * instance as one value.
 */
package valsarel;

import androidx.compose.runtime.internal.StabilityInferred;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.ObjectSerializer;

import org.jetbrains.annotations.NotNull;

@Serializable
@StabilityInferred(parameters = 0)
public final class NameEdit implements AccountNavStep {

    @NotNull
    public static final NameEdit INSTANCE = new NameEdit();

    /**
     * Constructed on first access and then reused. PUBLICATION mode may build extras during a
     * race, but all callers get the first stored serializer. Decoding returns INSTANCE itself.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.NameEdit", NameEdit.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<NameEdit> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "NameEdit";
    }

    @Override
    public final int hashCode() {
        // Constant, so it stays consistent with equals, which accepts any instance.
        return 1842133760;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NameEdit)) {
            return false;
        }
        // The class has no state, so any instance of it is equal; null is rejected by instanceof.
        return true;
    }
}
