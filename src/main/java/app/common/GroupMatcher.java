/*
 * Groups draft ids by the part before their last '#'.
 */
package app.common;

/**
 * Tells whether two draft ids belong to one name group: an id is "baseName#createTime", and
 * drafts with the same base name are numbered together.
 */
public class GroupMatcher {

    public static boolean isSameGroup(String id1, String id2) {
        if (id1 == null || id2 == null) {
            // A null id is in no group, so even two nulls give false.
            return false;
        }
        return groupOf(id1).equals(groupOf(id2));
    }

    private static String groupOf(String id) {
        int i = id.lastIndexOf('#');
        // The last '#' splits the id, so "a#b#1" is in group "a#b"; an id with no '#' is its own
        // group.
        return i >= 0 ? id.substring(0, i) : id;
    }
}
