/*
 * Null checks for the pay library: each returns its argument, or throws NullPointerException when
 * it is null.
 */
package b;

public final class d {

    private d() {
        throw new AssertionError("no instance!");
    }

    public static <T> T a(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * The message becomes the exception's message.
     */
    public static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
