package valsarel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Maps ProfileDetail to a two-element structure: id at index 0, bgIndex at index 1.
 */
object ProfileDetailSerializer : GeneratedSerializer<AccountNavStep.ProfileDetail> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileDetail", this, 2).apply {
            addElement("id", false)
            addElement("bgIndex", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: AccountNavStep.ProfileDetail) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.id)
        output.encodeIntElement(descriptor, 1, value.bgIndex)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AccountNavStep.ProfileDetail {
        val input = decoder.beginStructure(descriptor)
        var id: String? = null
        var bgIndex = 0
        // Bit mask of the elements read
        var seen = 0
        var complete = true
        // Sequential decoders give every element in index order, so both are read and the mask is
        // set to 3 at once.
        if (input.decodeSequentially()) {
            id = input.decodeStringElement(descriptor, 0)
            bgIndex = input.decodeIntElement(descriptor, 1)
            seen = 3
        } else {
            while (complete) {
                when (val elementIndex = input.decodeElementIndex(descriptor)) {
                    // A missing id stays null and a missing bgIndex stays 0. The mask records
                    // which ones were actually read.
                    CompositeDecoder.DECODE_DONE -> complete = false
                    0 -> {
                        id = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        bgIndex = input.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        input.endStructure(descriptor)
        // The mask is passed as the first constructor argument together with the values.
        return AccountNavStep.ProfileDetail(seen, bgIndex, id)
    }
}
