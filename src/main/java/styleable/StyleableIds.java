/*
 * Holds arrays of attribute resource ids grouped by name, plus a resourceVersion field.
 */
package styleable;

public abstract class StyleableIds {
    /**
     * The arrays are public and not final, so any caller can replace an array or change its
     * entries.
     */
    public static int[] attrsBase = {16842948};
    public static int[] attrsBorder = {16843173, 16844052};
    public static int[] attrsDecor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] attrsLayout = {16842948, 16842987, 16842993, 2130969022, 2130969023, 2130969024, 2130969040, 2130969041, 2130969209, 2130969547, 2130969665, 2130969679};
    public static int[] attrsPrimary = {16843173, 16843551, 16844359, 2130968643, 2130969200};
    public static int[] attrsSecondary = {2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073};
    public static int[] attrsTertiary = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969065, 2130969074, 2130969075, 2130969076, 2130969872};
    /**
     * Starts at 0 and is not set anywhere in this class.
     */
    public static int resourceVersion;
}
