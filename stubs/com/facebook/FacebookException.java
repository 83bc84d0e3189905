// Stand-in for Facebook SDK FacebookException (sign-in service; not served).
package com.facebook;

/**
 * No message constructors, unlike the SDK class.
 */
public class FacebookException extends RuntimeException {
}
