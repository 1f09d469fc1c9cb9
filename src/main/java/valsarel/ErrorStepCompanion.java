package valsarel;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Serializer for ErrorStep; each call returns the shared ProfileFlowStepSerializer instance.
 */
public final class ErrorStepCompanion {
   @NotNull
   public final KSerializer<ErrorStep> serializer() {
      return ProfileFlowStepSerializer.INSTANCE;
   }
}
