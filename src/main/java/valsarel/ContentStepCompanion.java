package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Serializer for ContentStep; each call returns the shared ProfileFeetSerializer instance.
 */
public final class ContentStepCompanion {
   @NotNull
   public final KSerializer<ContentStep> serializer() {
      return ProfileFeetSerializer.INSTANCE;
   }
}
