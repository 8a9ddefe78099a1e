/*
 * Declares an empty utility class with no members.
 */
package com.melvedex.am.inappbilling;

public class InAppBillingUtils {
}
