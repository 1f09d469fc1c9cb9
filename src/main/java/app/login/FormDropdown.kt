/*
 * Names the two dropdowns a form can have open, gender and month.
 */
package app.login

/**
 * Which dropdown of a form is open; a null value means none.
 */
enum class FormDropdown {
    Gender,
    Month,
}
