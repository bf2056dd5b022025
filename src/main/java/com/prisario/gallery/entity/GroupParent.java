/*
 * Implemented by GroupEntity; it declares only accessors, so any rule on the ids lies with
 * implementers.
 */
package com.prisario.gallery.entity;

/**
 * Something that can hold albums in the group tree: its group id is what children store as their
 * parent id (0 for the top level).
 */
public interface GroupParent {

    int getGroupId();

    void setGroupId(int groupId);

    int getParentId();

    void setParentId(int parentId);
}
