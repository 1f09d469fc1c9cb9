/*
 * A stateless singleton navigation step that implements AccountNavStep and is shared through
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * returns one lazily built ObjectSerializer, and equals, hashCode and toString make every instance
 * act as the same value.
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
public final class AboutYouEdit implements AccountNavStep {

    @NotNull
    public static final AboutYouEdit INSTANCE = new AboutYouEdit();

    /**
     * Built on the first getValue(). In PUBLICATION mode, threads that race may each build one,
     * but all of them then read the first stored result. Decoding yields INSTANCE itself, not a
     * fresh object.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.AboutYouEdit", AboutYouEdit.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<AboutYouEdit> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "AboutYouEdit";
    }

    @Override
    public final int hashCode() {
        // Fixed, because there are no fields to hash, and any two instances that equals accepts
        // must hash alike.
        return 663689415;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AboutYouEdit)) {
            return false;
        }
        // Any other instance of this class is equal because there is no state to compare; null
        // fails the instanceof check above.
        return true;
    }
}
