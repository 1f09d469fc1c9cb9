/*
 * Lists the size finder's screens in their fixed order. Each entry carries a snake_case string
 * value, and @Serializable lets kotlinx.serialization encode the enum.
 */
package app.sizing

import kotlinx.serialization.Serializable

/**
 * The finder's steps. The order matters: FlowState.valueForStep reads the six body steps at
 * ordinals 4 to 9.
 */
@Serializable
enum class MeasurementStep(val value: String) {
    Measurements("measurements"),
    ShoeBrand("shoe_brand"),
    ShoeSize("shoe_size"),
    ShoeWidth("shoe_width"),
    ShoulderWidth("shoulder_width"),
    ChestShape("chest_shape"),
    WaistWidth("waist_width"),
    HipAndThighWidth("hip_and_thigh_width"),
    BodyProportions("body_proportions"),
    FootWidth("foot_width"),
    Fit("fit"),
    Recommendation("recommendation"),
    Reset("reset"),
}
