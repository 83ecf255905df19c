/*
 * Four single-element int arrays of fixed attribute IDs, shared as constants.
 */
package ui.theme;

public abstract class ThemeAttrs {
    public static final int[] attrsFirst   = {2130968634};
    public static final int[] attrsSecond  = {2130968944};
    public static final int[] textSizeAttrs   = {2130968913};
    public static final int[] selectPieceViewAttrs  = {2130968867};
}
