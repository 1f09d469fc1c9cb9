package compose.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/** Remembers a value and applies it to the current node. */
public abstract class RememberHelper {
    /**
     * Stores rememberedValue, then applies block to the current node with nodeValue.
     */
    public static void rememberAndApply(int rememberedValue, Composer composer, int nodeValue, Function2 block) {
        composer.updateRememberedValue(Integer.valueOf(rememberedValue));
        composer.apply(Integer.valueOf(nodeValue), block);
    }
}
