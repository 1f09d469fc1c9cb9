/*
 * Encodes and decodes ProfileGenderAgeEdit as a structure with one element, the id string at index
 * 0, under a fixed serial name. serialize writes that element. deserialize reads it either in
 * sequential mode or by looping over element indices until done. It rejects unknown indices and a
 * missing id.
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProfileGenderAgeEditSerializer : GeneratedSerializer<ProfileGenderAgeEdit> {
  /**
   * Declaration order fixes id at index 0, the index both serialize and deserialize use.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(serialName="com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileGenderAgeEdit") {
      element("id", String.serializer().descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(String.serializer())
  }

  override fun serialize(encoder: Encoder, `value`: ProfileGenderAgeEdit) {
    encoder.beginStructure(descriptor).apply {
      encodeStringElement(descriptor=descriptor, index=0, `value`=`value`.id)
    }.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): ProfileGenderAgeEdit = decoder.decodeStructure(descriptor) {
    var `local$id`: String? = null
    // In sequential mode the format gives elements in declared order, so id is read straight from
    // index 0 without an index lookup.
    if (decodeSequentially()) {
      `local$id` = decodeStringElement(descriptor=descriptor, index=0)
    } else {
      var flag: Boolean = true
      var `index`: Int = 0
      while(flag) {
        // If id appears twice, the later value overwrites the earlier one. The loop ends only on
        // DECODE_DONE.
        index = decodeElementIndex(descriptor)
        when(index) {
          CompositeDecoder.DECODE_DONE -> flag = false
          0 -> `local$id` = decodeStringElement(descriptor=descriptor, index=0)
          else -> throw SerializationException("An unknown field for index $index")
        }
      }
    }
    // Input without an id element leaves local$id null, which throws MissingFieldException naming
    // id and the serial name.
    ProfileGenderAgeEdit(id = `local$id` ?: throw MissingFieldException("id", descriptor.serialName))
  }
}
