/*
 * Supplies the ProfileFeetSerializer object as the KSerializer for ProfileFeetStep, whose type
 * name differs from the serializer's.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Serializer for ProfileFeetStep; each call returns the shared ProfileFeetSerializer instance.
 */
public final class ProfileFeetSerializerHolder {
   @NotNull
   public final KSerializer<ProfileFeetStep> serializer() {
      return ProfileFeetSerializer.INSTANCE;
   }
}
