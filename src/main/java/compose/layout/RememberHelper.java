package compose.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/** Remembers a value and applies it to the current node. */
public abstract class RememberHelper {
    /**
     * Stores i as the remembered value, then applies function2 to the node with i2.
     */
    public static void rememberAndApply(int i, Composer composer, int i2, Function2 function2) {
        composer.updateRememberedValue(Integer.valueOf(i));
        composer.apply(Integer.valueOf(i2), function2);
    }
}
