/*
 * Appends the int's decimal form to text.
 */
package text;

public final class Strings {
    public static String concat(String text, int value) {
        return text + value;
    }
}
