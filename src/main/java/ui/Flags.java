/*
 * Holds a boxed true constant and a mutable static tablet flag, which defaults to false.
 */
package ui;

public final class Flags {
    public static final Boolean TRUE_VALUE = Boolean.TRUE;

    public static boolean tablet;
}
