/*
 * Holds identifiers as mutable public static ints: two literal values and three copied from
 * R.layout when the class is initialized.
 */
package app.resources;

/**
 * Resource identifiers, kept as plain int fields.
 */
public abstract class ResourceIdsSmall {
	public static int idLowerA = 2131558402;
	public static int idLowerB = 2131558403;
	public static int menu_security_setting = R.layout.menu_security_setting;
	public static int menu_security_skip = R.layout.menu_security_skip;
	public static int settingMenu = R.layout.setting_menu;
}
