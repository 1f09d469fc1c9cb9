/*
 * A stateless singleton navigation step that implements AccountNavStep and is accessed through
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * hands back one ObjectSerializer built lazily, and equals, hashCode and toString let every
 * instance behave as the same single value.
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
public final class DeleteAccountComplete implements AccountNavStep {

    @NotNull
    public static final DeleteAccountComplete INSTANCE = new DeleteAccountComplete();

    /**
     * Constructed on the first getValue() call. With PUBLICATION mode, threads racing on that call
     * may each build one, yet all of them see the first stored serializer. Decoding produces
     * INSTANCE itself.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountComplete", DeleteAccountComplete.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<DeleteAccountComplete> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "DeleteAccountComplete";
    }

    @Override
    public final int hashCode() {
        // Fixed value, because equals holds for any two instances and their hashes must therefore
        // match.
        return -8024208;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteAccountComplete)) {
            return false;
        }
        // Any instance of this class counts as equal, because there are no fields to compare; null
        // fails instanceof.
        return true;
    }
}
