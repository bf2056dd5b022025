/*
 * Holds resource identifiers: six fixed literals, such as 0x7f070060 written as 2131165280
 * (2131165184 plus 96), and three fields that copy R.dimen values at class initialization.
 */
package app.resources;

public abstract class ResGroupD {

	public static int res_7f070060 = 2131165280;

	public static int res_7f070061 = 2131165281;

	public static int res_7f0700b6 = 2131165366;

	public static int res_7f0700b8 = 2131165368;

	public static int res_7f0700d4 = 2131165396;

	public static int res_7f0701e8 = 2131165672;

	public static int groupD_b = R.dimen.groupD_b;
	public static int groupD_e = R.dimen.groupD_e;
	public static int groupHeaderHeight = R.dimen.groupHeaderHeight;
}
