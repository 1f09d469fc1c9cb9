/*
 * Hands the ProfileMeasurementsSerializer object to Java code as a KSerializer typed for
 * ProfileMeasurements, with no lookup or caching.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the single shared ProfileMeasurements serializer and holds no state.
 */
public final class ProfileMeasurementsSerializerHolder {
    @NotNull
    public final KSerializer<ProfileMeasurements> serializer() {
        return ProfileMeasurementsSerializer.INSTANCE;
    }
}
