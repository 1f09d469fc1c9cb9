/*
 * Signals a malformed URL and puts the URL in the exception message.
 */
package api

class InvalidUrlException(url: String) : ApiException("Invalid URL: $url")
