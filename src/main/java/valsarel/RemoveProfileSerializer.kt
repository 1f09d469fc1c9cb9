/*
 * Encodes and decodes RemoveProfile through kotlinx.serialization under a fixed serial name.
 * Decoding takes the sequential path when the format offers it. Otherwise it loops on element
 * indices until DECODE_DONE, then closes the structure before checking that the id arrived.
 */
package valsarel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Maps RemoveProfile to a one-element structure, with id at index 0.
 */
object RemoveProfileSerializer : GeneratedSerializer<RemoveProfile> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.RemoveProfile") {
            element("id", String.serializer().descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: RemoveProfile) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.id)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RemoveProfile {
        val input = decoder.beginStructure(descriptor)
        var id: String? = null
        // Bit mask of the elements read
        var seen = 0
        var complete = true
        // In sequential mode the single element is read directly, so the mask is 1 without any
        // check.
        if (input.decodeSequentially()) {
            id = input.decodeStringElement(descriptor, 0)
            seen = 1
        } else {
            while (complete) {
                // Any index other than 0, such as 1, throws at once, and endStructure is never
                // reached.
                when (val elementIndex = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> complete = false
                    0 -> {
                        id = input.decodeStringElement(descriptor, 0)
                        // Assigning rather than or-ing the mask is enough with one element. A
                        // duplicate id simply replaces the earlier string.
                        seen = 1
                    }
                    else -> throw SerializationException("An unknown field for index $elementIndex")
                }
            }
        }
        input.endStructure(descriptor)
        // A mask of 0 means the id was never read, which fails with the missing field named.
        if (seen != 1) throwMissingFieldException(seen, 1, descriptor)
        // The mask equals 1 only after id has been assigned, so the non-null assertion holds here.
        return RemoveProfile(id!!)
    }
}
