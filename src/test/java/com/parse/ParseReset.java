package com.parse;

/**
 * Test helper: forgets the Parse set-up of the previous test, so each test's launch path
 * initialises Parse itself.
 */
public class ParseReset {

    public static void reset() {
        Parse.destroy();
    }
}
