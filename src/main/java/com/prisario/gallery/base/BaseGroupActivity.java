package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.album.GroupBaseView;
import app.gallery.core.GroupSelection;

import java.util.ArrayList;

public abstract class BaseGroupActivity extends BasePreviewActivity {
	/**
	 * Items currently selected on this screen, kept as a raw list.
	 */
	protected ArrayList selectedItems = new ArrayList<>();
	protected GroupDirectory directory;
	protected GroupEntity currentGroup;
	protected GroupBaseView mediaAdapter;
	protected int position;
	/** The toolbar, into which a screen puts its own title views (the same view as toolbar). */
	protected Toolbar toolbarContainer;
	/** Selection listener handed to the group page; null leaves the page without one. */
	protected GroupSelection.GroupSelectionListener listener;

	@Override
	protected void onInitView(View rootView, Bundle savedInstanceState) {
		super.onInitView(rootView, savedInstanceState);
		toolbarContainer = toolbar;
	}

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
