/*
 * Converts ProfileFeetStep to and from a structure with one required string element, id, at index
 * 0; decoding reads it sequentially or through an index loop and throws a missing-field error if
 * it never arrived.
 */
package valsarel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ProfileFeetSerializer : GeneratedSerializer<ProfileFeetStep> {
  override val descriptor: SerialDescriptor =
    buildClassSerialDescriptor("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileFeet") {
      element("id", String.serializer().descriptor, isOptional = false)
    }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

  override fun serialize(encoder: Encoder, value: ProfileFeetStep) {
    encoder.encodeStructure(descriptor) {
      encodeStringElement(descriptor, 0, value.id)
    }
  }

  override fun deserialize(decoder: Decoder): ProfileFeetStep {
    var id: String? = null
    // Bit 0 is set once the required "id" element has been read
    var seen = 0
    decoder.decodeStructure(descriptor) {
      // Formats that guarantee declaration order allow reading id directly without asking for an
      // index.
      if (decodeSequentially()) {
        id = decodeStringElement(descriptor, 0)
        seen = 1
      } else {
        while (true) {
          // A repeated id overwrites the earlier value; any index other than 0 is rejected.
          when (val index = decodeElementIndex(descriptor)) {
            0 -> {
              id = decodeStringElement(descriptor, 0)
              seen = 1
            }
            CompositeDecoder.DECODE_DONE -> break
            else -> throw SerializationException("An unknown field for index $index")
          }
        }
      }
    }
    // Example: input lacking id leaves seen at 0, so seen and 1 is 0 and the missing-field
    // exception is thrown.
    if (seen and 1 != 1) {
      throwMissingFieldException(seen, 1, descriptor)
    }
    // The non-null assertion holds because bit 0 is set only right after id is assigned.
    return ProfileFeetStep(id!!)
  }
}
