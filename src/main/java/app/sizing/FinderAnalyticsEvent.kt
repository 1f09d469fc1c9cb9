/*
 * Size finder event names, following the same pattern as AnalyticsEvent: each action is the
 * constant name in snake_case, so ProfileSwitcherOpen sends profile_switcher_open. Open exists in
 * both enums with the same wire name.
 */
package app.sizing

/**
 * The size finder's events; [action] is the name the events server receives.
 */
enum class FinderAnalyticsEvent(val action: String) {
    Init("init"),
    Visible("visible"),
    Open("open"),
    Close("close"),
    Step("step"),
    Recommendation("recommendation"),
    YourSizeRecommendation("your_size_recommendation"),
    AddToCart("add_to_cart"),
    Reset("reset"),
    ProfileSwitcherOpen("profile_switcher_open"),
    FormSubmit("form_submit"),
    FeedbackSubmit("feedback_submit"),
    FeedbackSizeSubmit("feedback_size_submit"),
    ShowResetPage("show_reset_page"),
}
