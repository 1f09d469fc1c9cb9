package app.sizing2

/**
 * Options for sliders.
 *
 * @property garmentFit The options for the "Garment Fit" slider.
 * @property garmentLength The options for the "Garment Length" slider.
 */
public data class SliderOptions(
    val garmentFit: Slider,
    val garmentLength: Slider,
)
