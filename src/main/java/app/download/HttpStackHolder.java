/*
 * Holds one HttpStack in a shared static field for any code that reads it.
 */
package app.download;

public final class HttpStackHolder {
    public static HttpStack stack;
}
