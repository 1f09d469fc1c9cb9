/*
 * A stateless singleton navigation step, reached through INSTANCE, with fixed text, hash and
 * equality, and a lazily built object serializer.
 */
package valsarel;

import androidx.compose.runtime.internal.StabilityInferred;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.ObjectSerializer;

import org.jetbrains.annotations.NotNull;

@Serializable
@StabilityInferred(
   parameters = 0
)
public final class AccountSwitcherStep implements AccountNavStep {
   @NotNull
   public static final AccountSwitcherStep INSTANCE = new AccountSwitcherStep();
   /**
    * Built on first use; in PUBLICATION mode racing threads may each build one, but the first
    * stored result is kept. The serial name differs from this class's own name.
    */
   public static final Lazy $cachedSerializer$delegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION,
           () -> (KSerializer) new ObjectSerializer("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Switcher",
           INSTANCE, new Annotation[0]));

   @Override
   public final String toString() {
      return "Switcher";
   }

   @Override
   public final int hashCode() {
      // A constant, so every instance that equals accepts shares one hash.
      return -83270996;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AccountSwitcherStep)) {
         return false;
      } else {
         return true;
      }
   }

   @NotNull
   public final KSerializer<AccountSwitcherStep> serializer() {
      return (KSerializer)$cachedSerializer$delegate.getValue();
   }
}
