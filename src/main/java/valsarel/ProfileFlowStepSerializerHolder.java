/*
 * Lets Java code reach ProfileFlowStep's Companion serializer() through a plain instance method.
 */
package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Serializer for ProfileFlowStep; each call returns its shared generated serializer.
 */
public final class ProfileFlowStepSerializerHolder {
   @NotNull
   public final KSerializer<ProfileFlowStep> serializer() {
      return ProfileFlowStep.Companion.serializer();
   }
}
