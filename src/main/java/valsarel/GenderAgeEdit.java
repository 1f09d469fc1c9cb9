/*
 * A stateless singleton navigation step that implements AccountNavStep and is used through
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * returns one lazily created ObjectSerializer, and equals, hashCode and toString make all
 * instances act as a single value.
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
public final class GenderAgeEdit implements AccountNavStep {

    @NotNull
    public static final GenderAgeEdit INSTANCE = new GenderAgeEdit();

    /**
     * Built on the first serializer() call. Under PUBLICATION mode, simultaneous first calls may
     * each build one, but only the first stored result is returned. Deserializing gives back
     * INSTANCE.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.GenderAgeEdit", GenderAgeEdit.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<GenderAgeEdit> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "GenderAgeEdit";
    }

    @Override
    public final int hashCode() {
        // Fixed, since every instance is equal and must therefore hash the same.
        return -2010969923;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GenderAgeEdit)) {
            return false;
        }
        // With no fields, any instance of this class is equal to this one; null fails instanceof.
        return true;
    }
}
