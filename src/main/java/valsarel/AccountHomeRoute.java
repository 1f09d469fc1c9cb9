/*
 * A stateless singleton route shared through INSTANCE, serialized by kotlinx.serialization as an
 * object under a fixed serial name. Unlike the step classes beside it, it implements no interface.
 * serializer() lazily builds one ObjectSerializer, and equals, hashCode and toString treat all
 * instances as one value.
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
public final class AccountHomeRoute {

    @NotNull
    public static final AccountHomeRoute INSTANCE = new AccountHomeRoute();

    /**
     * Created on the first serializer() call and then reused. PUBLICATION mode may build extras
     * under contention, but every caller gets the first stored one. Decoding returns INSTANCE.
     */
    public static final Lazy serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountHomeRoute", AccountHomeRoute.INSTANCE, new Annotation[0]));

    @NotNull
    public final KSerializer<AccountHomeRoute> serializer() {
        return (KSerializer) serializerLazy.getValue();
    }

    @Override
    public final String toString() {
        return "AccountHomeRoute";
    }

    @Override
    public final int hashCode() {
        // Constant, since equals treats every instance of this class as equal.
        return -356726018;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountHomeRoute)) {
            return false;
        }
        // With no fields, any object that passes instanceof counts as equal; null and other types
        // return false above.
        return true;
    }
}
