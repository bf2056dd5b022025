/*
 * Groups resource identifiers. The numbered fields hold fixed literals, and the six named fields
 * copy R.color values when the class initializes.
 */
package app.resources;

public abstract class ResGroupC {

	/**
	 * Worked value: 0x7f060000 is 2131099648, and adding 0x1c (28) gives 2131099676. Every
	 * numbered field in this class follows the same rule, with its hex suffix added to that base.
	 */
	public static int res_7f06001c = 2131099676;

	public static int res_7f06003a = 2131099706;

	public static int res_7f06003c = 2131099708;

	public static int res_7f06003e = 2131099710;

	public static int res_7f060040 = 2131099712;

	public static int res_7f060041 = 2131099713;

	public static int res_7f060059 = 2131099737;

	public static int res_7f06005b = 2131099739;

	public static int res_7f060067 = 2131099751;

	public static int res_7f060095 = 2131099797;

	public static int res_7f060096 = 2131099798;

	public static int res_7f060097 = 2131099799;

	public static int res_7f06009b = 2131099803;

	public static int res_7f06009f = 2131099807;

	public static int res_7f0600a2 = 2131099810;

	public static int res_7f0600c4 = 2131099844;

	public static int res_7f060125 = 2131099941;

	public static int res_7f060126 = 2131099942;

	public static int res_7f060137 = 2131099959;

	public static int res_7f06014f = 2131099983;

	public static int res_7f060156 = 2131099990;

	public static int res_7f060159 = 2131099993;

	public static int res_7f06015a = 2131099994;

	/**
	 * None of these fields is final, so neither these nor the numbered fields are compile-time
	 * constants. That means none of them can serve as a switch case label, and each holds whatever
	 * value R had when this class initialized.
	 */
	public static int dialog_button_color = R.color.dialog_button_color;
	public static int previewBackground = R.color.previewBackground;
	public static int previewBackgroundLight = R.color.previewBackgroundLight;
	public static int preview_background = R.color.preview_background;
	public static int selectedColor = R.color.selectedColor;
	public static int selectionBorderColor = R.color.selectionBorderColor;
}
