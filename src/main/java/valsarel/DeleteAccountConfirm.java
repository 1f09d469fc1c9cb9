/*
 * A stateless singleton navigation step that implements AccountNavStep and is accessed through
 * INSTANCE. kotlinx.serialization writes it as an object under a fixed serial name. serializer()
 * returns a single ObjectSerializer built on demand, and equals, hashCode and toString treat all
 * instances as one and the same value.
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
public final class DeleteAccountConfirm implements AccountNavStep {

    @NotNull
    public static final DeleteAccountConfirm INSTANCE = new DeleteAccountConfirm();

    /**
     * Built lazily on the first request. PUBLICATION mode allows more than one build when threads
     * race, but only the first stored serializer is ever returned. Decoding gives back INSTANCE,
     * not a new object.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountConfirm", DeleteAccountConfirm.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<DeleteAccountConfirm> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "DeleteAccountConfirm";
    }

    @Override
    public final int hashCode() {
        // Constant, so the hash agrees with equals, which accepts any instance of this class.
        return 1801479593;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteAccountConfirm)) {
            return false;
        }
        // Since the class has no state, any object of this type is equal to this one; null is
        // excluded by instanceof.
        return true;
    }
}
