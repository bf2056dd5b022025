/*
 * Keeps two fixed integer resource identifiers as mutable public static fields.
 */
package app.resources;

public abstract class ResGroupB {

	public static int res_7f030008 = 2130903048;

	public static int res_7f030009 = 2130903049;

}
