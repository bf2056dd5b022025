package app.resources;

/**
 * Resource identifiers, kept as plain int fields.
 */
public abstract class ResourceIdsExtra {
	/**
	 * idLowerB is idLowerA plus 4 (2131623940 - 2131623936). The two are not adjacent.
	 */
	public static int idLowerA = 2131623936;
	public static int idLowerB = 2131623940;
	public static int defaultShortcutIcon = R.drawable.default_shortcut_icon;
}
