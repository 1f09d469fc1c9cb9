/*
 * Gives Java callers the Companion serializer of ProfileShoeReference, which encodes its nullable
 * reference fields under the fixed serial name.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileShoeReference serializer and holds no state.
 */
public final class ProfileShoeReferenceSerializerHolder {
    @NotNull
    public final KSerializer<ProfileShoeReference> serializer() {
        return ProfileShoeReference.Companion.serializer();
    }
}
