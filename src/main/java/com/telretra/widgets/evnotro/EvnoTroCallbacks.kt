package com.telretra.widgets.evnotro

/**
 * Callbacks exposed by the EvnoTro widget.
 */
data class EvnoTroCallbacks(
    val onVisible: (() -> Unit)? = null,
    val onOpen: (() -> Unit)? = null,
    val onClose: (() -> Unit)? = null,
    val onRender: (() -> Unit)? = null,
    val onError: ((Throwable) -> Unit)? = null,
    val onRecommendation: ((sizeLabel: String, confidence: String) -> Unit)? = null,
    val onYourSizeRecommendation: ((shopifyVariantId: String, displayName: String) -> Unit)? = null,
    val onAddToCart: ((shopifyVariantId: String, displayName: String, displayImage: String?) -> Unit)? = null
)
