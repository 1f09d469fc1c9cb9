/*
 * A stateless singleton navigation step that implements AccountNavStep and is shared as INSTANCE.
 * kotlinx.serialization encodes it as an object under a fixed serial name. serializer() returns a
 * single lazily created ObjectSerializer, and equals, hashCode and toString let all instances
 * stand for the one value.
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
public final class SignOutConfirm implements AccountNavStep {

    @NotNull
    public static final SignOutConfirm INSTANCE = new SignOutConfirm();

    /**
     * Created on the first serializer() call. PUBLICATION mode tolerates concurrent construction,
     * but every caller receives the first stored serializer. Deserializing returns INSTANCE rather
     * than a new object.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.SignOutConfirm", SignOutConfirm.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<SignOutConfirm> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "SignOutConfirm";
    }

    @Override
    public final int hashCode() {
        // A fixed hash, because equals holds for every pair of instances.
        return 2064606394;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SignOutConfirm)) {
            return false;
        }
        // There is no state to compare, so any instance of this class is equal; null and other
        // types were rejected above.
        return true;
    }
}
