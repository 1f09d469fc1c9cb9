/*
 * No-argument action that forwards a FootwearBrand value to a handler, gated by a boolean fixed at
 * construction; it always returns Unit.
 */
package evnotro.compose.components;

import app.fit.FootwearBrand;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Passes the stored value to the callback unless the flag is set. */
public final class ErrorReportAction implements Function0 {
    public final FootwearBrand error;
    public final Function1 onError;
    public final boolean shouldReport;

    public ErrorReportAction(boolean shouldReport, Function1 onError, FootwearBrand error) {
        this.shouldReport = shouldReport;
        this.onError = onError;
        this.error = error;
    }

    @Override
    public Object invoke() {
        // The callback runs only when shouldReport is false; when it is true, the call does
        // nothing.
        if (!this.shouldReport) {
            this.onError.invoke(this.error);
        }
        return Unit.INSTANCE;
    }
}
