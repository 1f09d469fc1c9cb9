/*
 * Base class that gives each Robolectric test a 400 by 900 dp screen, the account compose rule,
 * and a lazily built harness that is closed after every test.
 */
package app.account.ui

import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A test of the account views: the compose rule and the harness, closed after each test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
abstract class AccountUiTest {
    @get:Rule
    val compose = accountComposeRule()
    val h by lazy { AccountHarness(compose) }

    @After
    fun closeHarness() = h.close()
}
