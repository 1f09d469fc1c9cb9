package evnotro.compose.components;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import androidx.compose.ui.unit.Velocity;
import androidx.compose.ui.unit.VelocityKt;

import kotlin.coroutines.Continuation;

/** Consumes any leftover upward (negative y) scroll and fling. */
public final class NestedScrollFilter implements NestedScrollConnection {
    public static final NestedScrollFilter instance = new NestedScrollFilter();

    @Override
    public long onPostScroll_DzOQY0M(long j, long j2, int i) {
        // The low 32 bits of the packed Offset hold y. Only a negative leftover y is consumed, and
        // x is reported as 0.
        if (Float.intBitsToFloat((int) (j2 & 4294967295L)) < 0.0f) {
            float y = Float.intBitsToFloat((int) (j2 & 4294967295L));
            long j3 = 4294967295L & Float.floatToRawIntBits(0.0f);
            // Puts x = 0 in the high half and y in the low half, e.g. available (5, -12) returns
            // (0, -12).
            return Offset.constructor_impl((Float.floatToRawIntBits(y) & 4294967295L) | (j3 << 32));
        }
        return Offset.Companion.getZero_F1C5BW0();
    }

    @Override
    public Object onPostFling_RZ2iAVY(long j, long j2, Continuation continuation) {
        // Flings follow the same rule: only a negative y velocity is consumed, and x is 0.
        return Velocity.box_impl(Velocity.getY_impl(j2) < 0.0f ? VelocityKt.Velocity(0.0f, Velocity.getY_impl(j2)) : Velocity.Companion.getZero_9UxMQ8M());
    }
}
