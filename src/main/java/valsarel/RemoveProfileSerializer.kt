package valsarel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Maps RemoveProfile to a one-element structure, with profileId written under the name "id" at
 * index 0.
 */
object RemoveProfileSerializer : GeneratedSerializer<AccountNavStep.RemoveProfile> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.RemoveProfile", this, 1).apply {
            addElement("id", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, value: AccountNavStep.RemoveProfile) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.profileId)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AccountNavStep.RemoveProfile {
        val input = decoder.beginStructure(descriptor)
        var id: String? = null
        // Bit mask of the elements read
        var seen = 0
        var complete = true
        // A sequential decoder always supplies the single element, so the mask is set to 1 right
        // away.
        if (input.decodeSequentially()) {
            id = input.decodeStringElement(descriptor, 0)
            seen = 1
        } else {
            while (complete) {
                when (val elementIndex = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> complete = false
                    0 -> {
                        id = input.decodeStringElement(descriptor, 0)
                        seen = 1
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        input.endStructure(descriptor)
        // Passes the mask together with id, which may be null when the mask is 0.
        return AccountNavStep.RemoveProfile(seen, id)
    }
}
