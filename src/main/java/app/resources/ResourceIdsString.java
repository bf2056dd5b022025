/*
 * Holds identifiers as nine non-final literal ints plus two values copied from R.id when the class
 * is initialized. Any code may reassign these fields, and readers always see the current value.
 */
package app.resources;

/**
 * Resource identifiers, kept as plain int fields.
 */
public abstract class ResourceIdsString {
	public static int idLowerA = 2131886091;
	public static int idLowerB = 2131886100;
	public static int idLowerC = 2131886101;
	public static int idLowerD = 2131886103;
	public static int idLowerE = 2131886326;
	public static int idLowerF = 2131886340;
	public static int idLowerG = 2131886863;
	public static int idLowerH = 2131886875;
	public static int idLowerI = 2131886876;
	public static int popupAnimation = R.id.popupAnimation;
	public static int popupAnimationAbove = R.id.popupAnimationAbove;
}
