/*
 * Encodes ProfileMeasurements as a structure with one required string element, id, at index 0.
 * serialize writes that element between beginStructure and endStructure. deserialize reads it
 * either in one ordered pass or by looping over element indices, then insists it was present. The
 * descriptor and childSerializers must agree, since both describe exactly one String element.
 */
package valsarel

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProfileMeasurementsSerializer : GeneratedSerializer<ProfileMeasurements> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileMeasurements"
    ) {
        element("id", String.serializer().descriptor, isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(String.serializer())
    }

    override fun serialize(encoder: Encoder, value: ProfileMeasurements) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.id)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ProfileMeasurements {
        val input = decoder.beginStructure(descriptor)
        var id: String? = null
        // Formats that decode sequentially promise elements in declared order, so index 0 is read
        // directly without asking for indices.
        if (input.decodeSequentially()) {
            id = input.decodeStringElement(descriptor, 0)
        } else {
            while (true) {
                val index = input.decodeElementIndex(descriptor)
                // -1 is CompositeDecoder.DECODE_DONE, the end of the structure; a repeated id
                // simply overwrites the earlier value.
                if (index == -1) break
                if (index == 0) {
                    id = input.decodeStringElement(descriptor, 0)
                } else {
                    // Any index other than 0 or -1 is rejected, so no extra element can be skipped
                    // silently.
                    throw SerializationException("An unknown field for index $index")
                }
            }
        }
        input.endStructure(descriptor)
        // Input without an id element fails here, naming id and the descriptor's serial name.
        return ProfileMeasurements(id ?: throw MissingFieldException("id", descriptor.serialName))
    }

}
