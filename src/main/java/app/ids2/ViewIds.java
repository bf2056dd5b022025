/*
 * Holds view ids. Sixteen are fixed literal values, and three are copied from the generated R.id
 * class when the class is initialized. All fields are public, static and not final, so any code
 * can overwrite them.
 */
package app.ids2;

import app.R;

/**
 * Constant ids for views / widget ids.
 */
public abstract class ViewIds {

    public static int viewIdA = 2131297245;

    public static int viewIdB = 2131297246;

    public static int viewIdC = 2131297247;

    public static int viewIdD = 2131297248;

    public static int viewIdE = 2131297249;

    public static int viewIdF = 2131297250;

    public static int viewIdG = 2131297251;

    public static int viewIdH = 2131297252;

    public static int viewIdI = 2131297253;

    public static int viewIdJ = 2131297255;

    public static int viewIdK = 2131297256;

    public static int viewIdL = 2131297259;

    public static int viewIdM = 2131297260;

    public static int viewIdN = 2131297261;

    public static int viewIdO = 2131297262;

    public static int viewIdP = 2131297263;

    /**
     * These three are read from R.id and not written as literals.
     */
    public static int coordinator_layout = R.id.coordinator_layout;
    public static int corner_layout = R.id.corner_layout;
    public static int touch_outside = R.id.touch_outside;
}
