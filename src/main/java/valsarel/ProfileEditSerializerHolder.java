/*
 * Lets Java code obtain ProfileEditSerializer as a KSerializer for ProfileEdit without touching
 * the object directly.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileEdit serializer and holds no state of its own.
 */
public final class ProfileEditSerializerHolder {
    @NotNull
    public final KSerializer<ProfileEdit> serializer() {
        return ProfileEditSerializer.INSTANCE;
    }
}
