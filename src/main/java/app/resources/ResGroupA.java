/*
 * Holds integer resource identifiers as public static fields. The numbered fields carry fixed
 * literals. The last two copy values from R when the class is first initialized.
 */
package app.resources;

public abstract class ResGroupA {

	/**
	 * The literal is the field's hex suffix written in decimal: 0x7f01000c is 2130706432 plus
	 * 65536 plus 12, which gives 2130771980.
	 */
	public static int res_7f01000c = 2130771980;

	public static int res_7f01000d = 2130771981;

	public static int res_7f010010 = 2130771984;

	public static int res_7f010011 = 2130771985;

	public static int res_7f010012 = 2130771986;

	public static int res_7f010013 = 2130771987;

	public static int res_7f010014 = 2130771988;

	public static int res_7f010015 = 2130771989;

	public static int res_7f010016 = 2130771990;

	public static int res_7f010017 = 2130771991;

	public static int res_7f010018 = 2130771992;

	public static int res_7f010019 = 2130771993;

	public static int res_7f01001d = 2130771997;

	public static int res_7f01001e = 2130771998;

	public static int res_7f01001f = 2130771999;

	public static int res_7f010020 = 2130772000;

	public static int res_7f010021 = 2130772001;

	public static int res_7f010022 = 2130772002;

	public static int res_7f010023 = 2130772003;

	public static int res_7f01003e = 2130772030;

	public static int res_7f01003f = 2130772031;

	public static int res_7f01004a = 2130772042;

	public static int res_7f01004b = 2130772043;

	/**
	 * Read from R once, during static initialization. Because this is a separate non-final field,
	 * a later assignment to it does not touch R, and a later change in R would not show up here.
	 */
	public static int bottomMenuIn = R.anim.bottom_menu_in;
	public static int bottomMenuOut = R.anim.bottom_menu_out;
}
