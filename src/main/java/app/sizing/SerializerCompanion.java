/*
 * Returns the kotlinx.serialization serializer that the MeasurementStep companion provides.
 */
package app.sizing;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

public final class SerializerCompanion {
    @NotNull
    public final KSerializer<MeasurementStep> serializer() {
        return MeasurementStep.Companion.serializer();
    }
}
