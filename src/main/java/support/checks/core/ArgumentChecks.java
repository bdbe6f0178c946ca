/*
 * Offers three entry points for one null check. Each throws NullPointerException with the given
 * name as its message and does nothing for a non-null value.
 */
package support.checks.core;

// Null checks that throw NullPointerException naming the value.
public final class ArgumentChecks {
    public static void validate(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static void validateInstance(Object value, String name) {
        validate(value, name);
    }

    public static void check(Object value, String name) {
        validate(value, name);
    }
}
