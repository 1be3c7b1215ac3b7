/*
 * Unchecked exception that carries only the given message text.
 */
package app.core.util

class MessageException(exceptionMessage: String) : RuntimeException(exceptionMessage)
