package com.melvedex.am.model;

/**
 * Placeholder for app-wide data; BaseActivity only declares a static field of this type.
 */
public class AppData {
}
