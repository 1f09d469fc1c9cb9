/*
 * Exposes the RemoveProfileSerializer object to Java callers as the KSerializer for RemoveProfile.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared RemoveProfile serializer and keeps no state.
 */
public final class RemoveProfileSerializerHolder {
    @NotNull
    public final KSerializer<RemoveProfile> serializer() {
        return RemoveProfileSerializer.INSTANCE;
    }
}
