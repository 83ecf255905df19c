/*
 * Declares two public static int arrays of attribute ids as shared constants.
 */
package app.attrs;

public abstract class ThemeAttrs {
    public static final int[] themeAttrs = {2130968769, 2130968882};
    public static final int[] widgetAttrs = {16842931, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779};
}
