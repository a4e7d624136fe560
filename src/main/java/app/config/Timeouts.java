/*
 * Holds a shared, mutable timeout in milliseconds, sixty seconds by default.
 */
package app.config;

public class Timeouts {
    public static long timeoutMillis = 60000;
}
