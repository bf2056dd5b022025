/*
 * Exposes the generated styleable ids under fixed names so library-style code can read them
 * without referencing R directly. Each int[] is an attribute set to pass to
 * obtainStyledAttributes, and each int field with the same prefix is an index into the TypedArray
 * that call returns. The fields are not final, so they are read from R at class initialisation
 * rather than inlined as constants.
 */
package res;

/**
 * The styleable attribute resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class Styleables {
    /**
     * Attribute set for one item of a navigation layout; the NavigationItem_ fields below index
     * into its TypedArray.
     */
    public static int[] NavigationItem = R.styleable.NavigationItem;
    public static int NavigationItem_checkedColor = R.styleable.NavigationItem_checkedColor;
    public static int NavigationItem_icon = R.styleable.NavigationItem_icon;
    public static int NavigationItem_layout = R.styleable.NavigationItem_layout;
    public static int NavigationItem_normalColor = R.styleable.NavigationItem_normalColor;
    public static int NavigationItem_text = R.styleable.NavigationItem_text;
    /**
     * Attribute set for the navigation layout as a whole, read together with its two index fields.
     */
    public static int[] NavigationLayout = R.styleable.NavigationLayout;
    public static int NavigationLayout_itemBackground = R.styleable.NavigationLayout_itemBackground;
    public static int NavigationLayout_selectedIndex = R.styleable.NavigationLayout_selectedIndex;
    /**
     * Attribute set of a custom radio group; checkedId is its only index.
     */
    public static int[] RadioCustomGroup = R.styleable.RadioCustomGroup;
    public static int RadioCustomGroup_checkedId = R.styleable.RadioCustomGroup_checkedId;
    /**
     * Attribute set of a radio text view, with separate colours for the checked and normal states.
     */
    public static int[] RadioTextView = R.styleable.RadioTextView;
    public static int RadioTextView_backgroundColor = R.styleable.RadioTextView_backgroundColor;
    public static int RadioTextView_checkedBackgroundColor = R.styleable.RadioTextView_checkedBackgroundColor;
    public static int RadioTextView_checkedDotColor = R.styleable.RadioTextView_checkedDotColor;
    public static int RadioTextView_checkedTextColor = R.styleable.RadioTextView_checkedTextColor;
    public static int RadioTextView_dotColor = R.styleable.RadioTextView_dotColor;
    public static int RadioTextView_dotOffset = R.styleable.RadioTextView_dotOffset;
    public static int RadioTextView_dotRadius = R.styleable.RadioTextView_dotRadius;
    public static int RadioTextView_textColor = R.styleable.RadioTextView_textColor;
}
