/*
 * Serializes ProfileDetail as a two-element structure under a fixed serial name, with the id
 * string at index 0 and the bgIndex int at index 1. Encoding writes both elements in that order.
 * Decoding reads them directly when the format decodes sequentially. Otherwise it loops over
 * element indices, recording each one in a bit mask so that absent fields are reported after the
 * structure has been closed.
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

object ProfileDetailSerializer : GeneratedSerializer<ProfileDetail> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileDetail") {
            element("id", String.serializer().descriptor)
            element("bgIndex", Int.serializer().descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer())

    override fun serialize(encoder: Encoder, value: ProfileDetail) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.id)
        output.encodeIntElement(descriptor, 1, value.bgIndex)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ProfileDetail {
        val input = decoder.beginStructure(descriptor)
        var id: String? = null
        var bgIndex = 0
        // Bit mask of the elements read
        var seen = 0
        var complete = true
        // Sequential formats supply every element in descriptor order, so both are read without a
        // loop and the mask is set straight to 3 (bits 1 and 2).
        if (input.decodeSequentially()) {
            id = input.decodeStringElement(descriptor, 0)
            bgIndex = input.decodeIntElement(descriptor, 1)
            seen = 3
        } else {
            while (complete) {
                // Indices may come in any order or repeat. A repeated index overwrites the earlier
                // value, and any index other than 0 or 1 throws before the structure is closed.
                when (val elementIndex = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> complete = false
                    0 -> {
                        id = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        bgIndex = input.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw SerializationException("An unknown field for index $elementIndex")
                }
            }
        }
        // The structure is ended before the required-field check, so the input is fully consumed
        // even when decoding then fails.
        input.endStructure(descriptor)
        // Both elements are required: a mask short of 3 fails with the missing field named.
        if (seen != 3) throwMissingFieldException(seen, 3, descriptor)
        // Reaching this line means bit 1 is set, so id was assigned and the non-null assertion
        // holds; the initial bgIndex of 0 is always replaced.
        return ProfileDetail(id!!, bgIndex)
    }
}
