/*
 * Lets an object report whether it is currently enabled.
 */
package app.config

interface Toggleable {
    fun isEnabled(): Boolean
}
