/*
 * A stateless singleton navigation step that implements AccountNavStep and is reached through
 * INSTANCE. kotlinx.serialization encodes it as an object under a fixed serial name. serializer()
 * returns one ObjectSerializer that is created lazily, and equals, hashCode and toString make any
 * two instances interchangeable as a single value.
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
public final class DeleteAccountVerify implements AccountNavStep {

    @NotNull
    public static final DeleteAccountVerify INSTANCE = new DeleteAccountVerify();

    /**
     * Created on first use and cached afterwards. PUBLICATION mode may construct duplicates while
     * threads race, but every caller receives the first stored serializer. Decoding returns
     * INSTANCE.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountVerify", DeleteAccountVerify.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<DeleteAccountVerify> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "DeleteAccountVerify";
    }

    @Override
    public final int hashCode() {
        // Constant hash, because equals holds between every pair of instances and equal objects
        // must hash alike.
        return -931067792;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteAccountVerify)) {
            return false;
        }
        // No fields exist to compare, so any instance of this type is equal; null fails the
        // instanceof test.
        return true;
    }
}
