/*
 * Returns the object named in ProfileGenderAgeEdit's @Serializable(with = ...), so Java callers
 * encode it exactly as Kotlin does.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the single shared ProfileGenderAgeEdit serializer and keeps no state of its own.
 */
public final class ProfileGenderAgeEditSerializerHolder {
    @NotNull
    public final KSerializer<ProfileGenderAgeEdit> serializer() {
        return ProfileGenderAgeEditSerializer.INSTANCE;
    }
}
