package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.gallery.adapter.AlbumAdapter;

import java.util.ArrayList;

public abstract class BaseGroupActivity extends BasePreviewActivity {
	/**
	 * Items currently selected on this screen, kept as a raw list.
	 */
	protected ArrayList selectedItems = new ArrayList<>();
	protected GroupDirectory directory;
	protected GroupEntity currentGroup;
	protected AlbumAdapter mediaAdapter;
	protected int position;

	public GroupEntity getCurrentGroup() {
		return this.currentGroup;
	}

	/**
	 * Setting the current group does not refresh the adapter.
	 */
	public void setCurrentGroup(GroupEntity groupEntity) {
		this.currentGroup = groupEntity;
	}
}
