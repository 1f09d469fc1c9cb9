/*
 * all keeps declaration order: US, EU, UK, then JP.
 */
package app.fit

/**
 * The shoe sizing systems, in the order they are offered.
 */
enum class SizeSystem {
    US,
    EU,
    UK,
    JP;

    companion object {
        val all: List<SizeSystem> = entries
    }
}
