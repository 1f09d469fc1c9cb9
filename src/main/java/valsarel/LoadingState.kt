package valsarel

/** The views' name for the recommendation's one loading state. */
val LoadingState: UiState get() = LoadingUiState.INSTANCE
