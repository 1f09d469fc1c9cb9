/*
 * Lets Java code fetch ProfileHeightWeight's Companion serializer through an ordinary instance
 * call, with no Kotlin-side lookup needed.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the shared ProfileHeightWeight serializer and keeps no state.
 */
public final class ProfileHeightWeightSerializerHolder {
    @NotNull
    public final KSerializer<ProfileHeightWeight> serializer() {
        return ProfileHeightWeight.Companion.serializer();
    }
}
