/*
 * A stateless singleton navigation step that implements AccountNavStep and is shared as INSTANCE.
 * kotlinx.serialization encodes it as an object under a fixed serial name. serializer() returns a
 * single lazily built ObjectSerializer, and equals, hashCode and toString make all instances one
 * value.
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
public final class Contact implements AccountNavStep {

    @NotNull
    public static final Contact INSTANCE = new Contact();

    /**
     * Made on the first serializer() call. PUBLICATION mode tolerates racing builders but
     * publishes only the first result. Deserializing yields INSTANCE rather than a new object.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Contact", Contact.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<Contact> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "Contact";
    }

    @Override
    public final int hashCode() {
        // Constant because equals accepts every instance, so all must share one hash.
        return 1505780469;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        // Every instance of this class is equal since it carries no fields; null and other types
        // were rejected above.
        return true;
    }
}
