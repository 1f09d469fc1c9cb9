/*
 * A stateless singleton navigation step that implements AccountNavStep and is shared via INSTANCE.
 * kotlinx.serialization encodes it as an object under a fixed serial name. serializer() returns
 * one lazily built ObjectSerializer, and equals, hashCode and toString make every instance the
 * same value.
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
public final class Details implements AccountNavStep {

    @NotNull
    public static final Details INSTANCE = new Details();

    /**
     * Built on the first getValue(). PUBLICATION mode lets racing threads build spares, but only
     * the first stored serializer is returned. Decoding yields INSTANCE.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Details", Details.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<Details> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "Details";
    }

    @Override
    public final int hashCode() {
        // Constant because every instance is equal under equals.
        return 2111975703;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Details)) {
            return false;
        }
        // Any object of this class is equal, as there is no state; null and other types return
        // false above.
        return true;
    }
}
