/*
 * A stateless singleton navigation step that implements AccountNavStep and is reached via
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * supplies one lazily built ObjectSerializer, and equals, hashCode and toString make every
 * instance the same value.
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
public final class Profiles implements AccountNavStep {

    @NotNull
    public static final Profiles INSTANCE = new Profiles();

    /**
     * Built on the first getValue(). In PUBLICATION mode, racing threads may each construct one,
     * but only the first stored serializer is handed out. Decoding yields INSTANCE, not a copy.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Profiles", Profiles.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<Profiles> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "Profiles";
    }

    @Override
    public final int hashCode() {
        // Constant because equals considers every instance equal.
        return -1000257611;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Profiles)) {
            return false;
        }
        // Any object of this class is equal, since there are no fields to compare; null fails
        // instanceof.
        return true;
    }
}
