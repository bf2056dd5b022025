/*
 * Maps a model object to one row of the table named by getTableName: putValues fills its columns,
 * and the where clause with its arguments selects that row.
 */
package common;

import android.content.ContentValues;

/**
 * Describes how one model is written to a table row: the values and the row's where clause.
 */
public interface ColumnSpec {

    void putValues(ContentValues values, Object model);

    String getTableName();

    /** Arguments for the "?" of getWhereClause. */
    String[] getWhereArgs(Object model);

    String getWhereClause(Object model);
}
