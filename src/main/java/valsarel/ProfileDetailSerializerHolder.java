/*
 * Exposes the ProfileDetailSerializer object to Java code that needs a KSerializer typed for
 * ProfileDetail.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileDetail serializer and keeps no state.
 */
public final class ProfileDetailSerializerHolder {
    @NotNull
    public final KSerializer<ProfileDetail> serializer() {
        return ProfileDetailSerializer.INSTANCE;
    }
}
