/*
 * Exposes the ProfileNameEditSerializer object to Java callers as the KSerializer for
 * ProfileNameEdit.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileNameEdit serializer and keeps no state.
 */
public final class ProfileNameEditSerializerHolder {
    @NotNull
    public final KSerializer<ProfileNameEdit> serializer() {
        return ProfileNameEditSerializer.INSTANCE;
    }
}
