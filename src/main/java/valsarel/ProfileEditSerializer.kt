/*
 * Converts ProfileEdit to and from a structure with a single string element, "id", under a fixed
 * serial name. serialize writes element 0 and closes the structure. deserialize reads the element
 * either sequentially or by index, and records in a bit mask whether it was read. If it was not
 * read, a missing-field error is raised before the object is built. The index 0 used in the
 * descriptor, childSerializers and both code paths must stay in step.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// ---------------------------------------------------------------------------
// ProfileEdit serializer
// ---------------------------------------------------------------------------

@OptIn(InternalSerializationApi::class)
object ProfileEditSerializer :
    GeneratedSerializer<ProfileEdit> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileEdit"
    ) {
        element("id", String.serializer().descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: ProfileEdit) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ProfileEdit {
        var id: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        decoder.decodeStructure(descriptor) {
            // When the format reads elements in declared order, element 0 is read directly and
            // decodeElementIndex is never called.
            if (decodeSequentially()) {
                id = decodeStringElement(descriptor, 0)
                seen = 1
            } else {
                loop@ while (true) {
                    // Any index other than 0 or DECODE_DONE fails instead of being skipped.
                    when (val i = decodeElementIndex(descriptor)) {
                        0 -> {
                            id = decodeStringElement(descriptor, 0)
                            seen = 1
                        }
                        CompositeDecoder.DECODE_DONE -> break@loop
                        else -> throw SerializationException("An unknown field for index $i")
                    }
                }
            }
        }
        // For input without "id", seen stays 0, and 0 and 1 gives 0, so the missing-field
        // exception is thrown. This makes id!! below non-null.
        if ((seen and 1) != 1) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        return ProfileEdit(id!!)
    }
}
