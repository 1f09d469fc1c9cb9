/*
 * Wraps a transport failure, keeping the cause and putting its message in this exception's
 * message.
 */
package api

class NetworkException(cause: java.lang.Exception) : ApiException("Network error: ${cause.message}", cause)
