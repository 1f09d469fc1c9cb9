/*
 * Gives Java callers the Companion serializer of ProfileBraSize, which encodes that step under its
 * fixed serial name.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileBraSize serializer and holds no state.
 */
public final class ProfileBraSizeSerializerHolder {
    @NotNull
    public final KSerializer<ProfileBraSize> serializer() {
        return ProfileBraSize.Companion.serializer();
    }
}
