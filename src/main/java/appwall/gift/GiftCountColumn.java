/*
 * Builds an update of one count column in the "gift" table for a GiftEntity, with the row chosen
 * by the entity's package name. The type string given to the constructor decides which column
 * putValues writes. The where clause is always "package = ?", and its single argument is the
 * entity's package name.
 */
package appwall.gift;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

import common.ColumnSpec;

public class GiftCountColumn implements ColumnSpec {

	private String type;

	public GiftCountColumn(String type) {
		this.type = type;
	}

	@Override
	public void putValues(ContentValues values, Object model) {
		putCount(values, (GiftEntity) model);
	}

	@Override
	public String getTableName() {
		return "gift";
	}

	@Override
	public String[] getWhereArgs(Object model) {
		return packageArgs((GiftEntity) model);
	}

	@Override
	public String getWhereClause(Object model) {
		return packageSelection((GiftEntity) model);
	}

	/**
	 * Maps the type to a column and getter, for example "list" to l_count from getListCount(). Any
	 * other type, including null, returns before put, so the values are left untouched.
	 */
	public void putCount(ContentValues values, GiftEntity model) {
		String field;
		Integer value;
		if ("rate".equals(type)) {
			field = "r_count";
			value = model.getRateCount();
		} else if ("list".equals(type)) {
			field = "l_count";
			value = model.getListCount();
		} else if ("dialog".equals(type)) {
			field = "d_count";
			value = model.getDialogCount();
		} else if ("sidebar".equals(type)) {
			field = "s_count";
			value = model.getSidebarCount();
		} else if ("interstitial".equals(type)) {
			field = "i_count";
			value = model.getInterstitialCount();
		} else if ("banner".equals(type)) {
			field = "b_count";
			value = model.getBannerCount();
		} else {
			return;
		}
		values.put(field, value);
	}

	public String[] packageArgs(GiftEntity model) {
		return new String[]{model.getPackageName()};
	}

	public String packageSelection(GiftEntity model) {
		return "package = ?";
	}
}
