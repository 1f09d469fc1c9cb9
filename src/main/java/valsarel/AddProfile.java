/*
 * A stateless singleton navigation step that implements AccountNavStep and is reached through
 * INSTANCE. kotlinx.serialization writes it as an object under a fixed serial name. serializer()
 * gives out one lazily created ObjectSerializer, and equals, hashCode and toString let any
 * instance stand for the one value.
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
public final class AddProfile implements AccountNavStep {

    @NotNull
    public static final AddProfile INSTANCE = new AddProfile();

    /**
     * Built lazily on first use. Under PUBLICATION mode, concurrent first calls may each construct
     * one, but only the first result is kept and returned. Decoding gives back INSTANCE.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.AddProfile", AddProfile.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<AddProfile> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "AddProfile";
    }

    @Override
    public final int hashCode() {
        // A constant hash keeps hashCode consistent with equals, which accepts every instance.
        return -768428333;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddProfile)) {
            return false;
        }
        // No state to compare, so any instance of this class is equal; null fails instanceof.
        return true;
    }
}
