/*
 * Serves as the shared base for the gallery's screens: it requests camera and storage permissions,
 * applies the current theme to the status and navigation bars, and runs album, group and image
 * operations through input dialogs. Most database work runs on ThreadPools' pool, and the result
 * is handed back through runOnUiThread before callbacks, toasts or dismissals that follow it.
 * Several flows share mutable fields. completeCallback is set by moveToAlbum and read when the
 * file operation ends. pendingResumeList and pendingResumeCallback are set by setPendingResume and
 * used once in onResume. Subclasses tune behaviour through the boolean hooks and the list getters,
 * which return null here.
 */
package com.prisario.gallery.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.base.BaseDialog;
import ui.BasePopup;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.PermissionSettingsDialog;

import app.dialog.GroupPickerDialog;
import dialog.InputCallback;
import app.dialog.InputDialog;
import app.dialog.InputDialog2;
import app.dialog.PermissionDialogs;
import dialog.RenameCallback;

import app.gallery.core.AlbumManager;
import app.gallery.data.CursorMapper;
import app.gallery.data.MediaDatabase;
import app.gallery.util.ActionDialogs;
import app.belnefen.ImageDataManager;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.storage.MediaStoreUtils;
import app.threading.ThreadPools;
import app.theme2.ThemeStyle;

import callback.GroupCallback;

import common.ActivityBootstrap;
import common.AppContext;
import common.EditTextUtils;
import app.gallery.util.FileUtils;
import common.LayoutUtils;
import app.util.ListUtils;
import common.ToastUtil;

import language.ConfigurationHelper;

import messages.ResultMessages;

import prompt.DialogInfo;

import app.gallery.event.ConfigChangeEvent;
import app.gallery.event.DataChangeEvent2;
import app.gallery.event.DataChangeEvent3;
import app.gallery.event.EventBus;

import theme.ThemeColors2;
import app.theme.ThemeListener;
import app.theme2.ThemeManager;

import app.permission.PermissionRequest;
import permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BActivity implements PermissionUtils.Callback, ThemeListener {
	/**
	 * Static and filled by the first onInit; until then it is 0, so getStoragePermissions never
	 * picks MEDIA_PERMISSIONS before some activity has initialised.
	 */
	private static int targetSdkVersion;
	/**
	 * Read through isEnabled and written by setEnabled and setAutoClose; it starts as true.
	 */
	private boolean enabled = true;
	/**
	 * Created lazily by addDialog; dismissDialogs dismisses every entry when the activity is
	 * destroyed.
	 */
	private List dialogs;
	private List popups;
	public Context baseContext;
	/** This activity as a Context, for helpers that take one. */
	public final Context mContext = this;
	protected GroupPickerDialog groupDialog;
	public int mode;
	public static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
	private static final String[] STORAGE_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	private static final String[] STORAGE_LOCATION_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_MEDIA_LOCATION
	};
	private static final String[] MEDIA_PERMISSIONS = {
			Manifest.permission.READ_MEDIA_IMAGES,
			Manifest.permission.READ_MEDIA_VIDEO,
			Manifest.permission.ACCESS_MEDIA_LOCATION
	};

	/**
	 * Set by setPendingResume and always cleared in the next onResume, whether or not the
	 * operation is resumed.
	 */
	private List pendingResumeList;
	private ActionDialogs.OperationCallback pendingResumeCallback;
	private InputDialog inputDialog;
	/**
	 * Shared by moveToAlbum and moveImagesTo, so a second move started before the first finishes
	 * replaces the callback the first one would have called.
	 */
	private CompleteCallback completeCallback;

	public interface CompleteCallback {
		void onComplete();
	}

	protected boolean isTopActivity() {
		return AppContext.getInstance().getTopActivity() == this;
	}

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public void onPermissionResult(int requestCode, List<String> perms) {
		// 1999 is the camera request code used by requestCameraPermission, and 2000 is the storage
		// code used by requestStoragePermission. After a camera result the camera opens only if
		// the permission is really held now; otherwise the rationale is shown.
		if (requestCode == 1999) {
			if (PermissionUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
				ActionDialogs.openCamera(this);
			} else {
				showPermissionRationale(requestCode, perms);
			}
		} else if (requestCode == 2000 && !PermissionUtils.hasPermissions(this, getStoragePermissions())) {
			showPermissionRationale(requestCode, perms);
		}
	}

	public static boolean isSplitScreen() {
		return false;
	}

	public static String[] getStoragePermissions() {
		// Three cases, traced. On an API 33 device with targetSdk 33 the result is
		// READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and ACCESS_MEDIA_LOCATION. On the same device with
		// targetSdk 30, or on an API 30 device, it is the two storage permissions plus
		// ACCESS_MEDIA_LOCATION. On API 29 it is only the two storage permissions.
		if (Build.VERSION.SDK_INT >= 33 && targetSdkVersion >= 33) {
			return MEDIA_PERMISSIONS;
		}
		if (Build.VERSION.SDK_INT >= 30) {
			return STORAGE_LOCATION_PERMISSIONS;
		}
		return STORAGE_PERMISSIONS;
	}

	@Override
	protected void onInitViews() {
		super.onInitViews();
		final View statusBar = contentView;
		if (statusBar != null) {
			View statusContainer = statusBar.findViewById(ResourceIds.statusBarContainer);
			if (statusContainer != null) {
				LayoutUtils.fitStatusBar(statusContainer);
			}
		}
		if (!AppContext.getInstance().isInitialized()) {
			AppContext.getInstance().setInitialized(true);
		}
		// Runs on every view initialisation, but requestStoragePermission returns early once
		// access is available.
		requestStoragePermission();
		// The listener is removed in onDestroy under the same hook, so an override must return the
		// same value both times.
		if (shouldTrackActivity()) {
			ThemeManager.getInstance().addListener(this);
		}
		// Applies the theme at once rather than waiting for the first theme change.
		onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
	}

	protected boolean shouldTrackActivity() {
		return true;
	}

	protected boolean shouldRegisterEvents() {
		return false;
	}

	public void showCreateGroupDialog(final GroupEntity parent, final List list, final GroupCallback groupCallback) {
		BaseDialog createDialog = new InputDialog(this, 4, new InputCallback() {
					@Override
					public void initInput(EditText editText) {
						editText.setText(AlbumManager.newAlbumName(BaseActivity.this));
						editText.setSelectAllOnFocus(true);
						editText.setHint(StringRes.groupNameEmpty);
						EditTextUtils.focusAndShow(editText, BaseActivity.this);
					}

					@Override
					public void onConfirm(Dialog dialog, String str) {
						// An empty or whitespace-only name shows a toast and keeps the dialog
						// open.
						String trim = str.trim();
						if (TextUtils.isEmpty(trim)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.groupNameEmpty);
							return;
						}
						// Uniqueness is checked on the trimmed text, which is what gets stored
						// as the name.
						if (AlbumManager.hasBucketName(trim)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.nameExists);
							return;
						}
						GroupEntity newEntity = new GroupEntity(1);
						newEntity.setBucketName(trim);
						// The database insert and the album move run off the main thread; only the
						// dismissal, the callback and the event return to the UI thread.
						ThreadPools.getFiveThreadPool().execute(() -> {
							final Dialog dialog2 = dialog;
							final GroupCallback callback = groupCallback;
							
							long groupId = MediaDatabase.getInstance().addAlbum(newEntity, parent);
							// A failed insert returns -1, which the cast keeps as -1. So the check
							// below still sees the failure after the id is stored.
							newEntity.setGroupId((int) groupId);
							if (groupId != -1) {
								if (AlbumManager.groupList != null) {
									AlbumManager.groupList.add(newEntity);
								}
								// The chosen albums are moved into the new group only when the
								// insert succeeded and the list is non-empty. A null or empty list
								// just creates an empty group.
								if (list != null && !list.isEmpty()) {
									MediaDatabase.getInstance().moveAlbumsTo(list, newEntity);
								}
							}
							runOnUiThread(() -> {

								if (groupId != -1) {
									dialog2.dismiss();
									if (callback != null) {
										callback.onGroupSaved(newEntity);
									}
									EventBus.getInstance().post(new DataChangeEvent3());
								} else {
									ToastUtil.showToast(BaseActivity.this, ResultMessages.FAILED);
								}
							});
						});
					}
				});
		// Any exception from show is swallowed, so the dialog simply does not appear.
		try {
			createDialog.show();
		} catch (Exception e) {
		}
	}

    public void requestCameraPermission() {
        if (!PermissionUtils.hasPermissions(this, CAMERA_PERMISSIONS)) {
            DialogInfo.Builder builder = PermissionDialogs.createPermissionDialog(this);
            builder.title = getString(StringRes.permissionCameraHint);
            PermissionUtils.request(new PermissionRequest.Builder(this, 1999, CAMERA_PERMISSIONS).setDialog(builder).build());
            return;
        }
        ActionDialogs.openCamera(this);
    }

	@Override
	public void onThemeChanged(ThemeColors2 theme) {
		applySystemUiTheme();
	}

	public void showGroupSelector(final List list, final CompleteCallback callback) {
		// The picker lists AlbumManager.pendingList. Choosing an entry moves the items there, and
		// the add entry asks for a new name first.
		this.groupDialog = new GroupPickerDialog(this, AlbumManager.pendingList, new GroupPickerDialog.GroupPickerCallback() {
			@Override
			public void onAddClick() {
				inputDialog = new InputDialog(BaseActivity.this, 2, new InputCallback() {
							@Override
							public void initInput(EditText editText) {
								editText.setText(AlbumManager.newGroupName(BaseActivity.this, AlbumManager.pendingList));
								editText.setSelectAllOnFocus(true);
								editText.setHint(StringRes.privacyNameHint);
								EditTextUtils.focusAndShow(editText, BaseActivity.this);
							}

							@Override
							public void onConfirm(Dialog dialog, String str) {
								String trim = str.trim();
								if (TextUtils.isEmpty(trim)) {
									ToastUtil.showToast(BaseActivity.this, StringRes.privacyNameHint);
									return;
								}
								if (AlbumManager.containsBucketName(trim, AlbumManager.pendingList)) {
									ToastUtil.showToast(BaseActivity.this, StringRes.nameExists);
									return;
								}
								dialog.dismiss();
								// move is true here, so onRenameDone also reports the new name to
								// ImageDataManager. An existing group picked below passes false.
								moveToAlbum(trim, list, true, callback);

							}
						});
				try {
					inputDialog.show();
				} catch (Exception e) {
				}
			}

			@Override
			public void onGroupPicked(GroupEntity entity) {
				String bucketName;
				// A null entry, or one whose album id is 100, gives a null target name to
				// moveToAlbum.
				if (entity == null || entity.getAlbumId() == 100) {
					bucketName = null;
				} else {
					bucketName = entity.getBucketName();
				}
				moveToAlbum(bucketName, list, false, callback);
			}
		});
		this.groupDialog.show();
	}

	public void showRenameDialog(final GroupEntity group, final RenameCallback callback) {
		new InputDialog(this, new InputCallback() {
					@Override
					public void initInput(EditText editText) {
						editText.setHint(group.isAlbum() ? StringRes.albumNameEmpty : StringRes.groupNameEmpty);
						editText.setText(group.getBucketName());
						editText.setSelectAllOnFocus(true);
						EditTextUtils.focusAndShow(editText, BaseActivity.this);
					}

					@Override
					public void onConfirm(Dialog dialog, String str) {
						String trim = str.trim();
						// Albums and groups differ in two ways. Only a group name is checked
						// against existing bucket names. The write goes to renameBucket for an
						// album and to renameAlbum otherwise.
						boolean isAlbum = group.isAlbum();
						if (TextUtils.isEmpty(trim)) {
							ToastUtil.showToast(BaseActivity.this, isAlbum ? StringRes.albumNameEmpty : StringRes.groupNameEmpty);
							return;
						}
						if (!isAlbum && AlbumManager.hasBucketName(trim)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.nameExists);
							return;
						}
						if (!isAlbum && AlbumManager.hasBucketName(trim)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.nameExists);
							return;
						}
						ThreadPools.getFiveThreadPool().execute(() -> {
							final boolean album = isAlbum;
							final GroupEntity entity = group;
							final Dialog dialog2 = dialog;
							
							// Success means at least one row changed. If nothing changed, no
							// callback runs and the dialog stays open.
							if ((album && MediaDatabase.getInstance().renameBucket(entity, trim) > 0)
									|| (!album && MediaDatabase.getInstance().renameAlbum(entity, trim) > 0)) {
								EventBus.getInstance().post(new DataChangeEvent3());
								runOnUiThread(() -> {

									if (callback != null) {
										callback.onSuccess(trim);
									}
									dialog2.dismiss();
								});
							}
						});
					}
				}).show();
	}

	@Override
	protected void onInit(Bundle bundle) {
		// Stored before super.onInit so that later calls to getStoragePermissions see this app's
		// target SDK.
		targetSdkVersion = getApplicationInfo().targetSdkVersion;
		ConfigurationHelper.init(this, bundle);
		AppContext.getInstance().init(getApplication());
		ActivityBootstrap.init(this);
		// Registration must pair with the unregister in onDestroy, which checks the same hook.
		if (shouldRegisterEvents()) {
			EventBus.getInstance().register(this);
		}
		super.onInit(bundle);
	}

	public void showRenameImageDialog(final ImageEntity image, final ActionDialogs.OperationCallback callback) {
		new InputDialog(this, new InputCallback() {
					@Override
					public void initInput(EditText editText) {
						editText.setText(FileUtils.getName(image.getPath()));
						editText.selectAll();
						editText.setHint(image.isVideo() ? StringRes.videoNameHint : StringRes.imageNameHint);
						EditTextUtils.focusAndShow(editText, BaseActivity.this);
					}

					@Override
					public void onConfirm(Dialog dialog, String str) {
						// Only the emptiness test uses the trimmed text. The untrimmed string goes
						// to renameImage, and the dialog closes only when renameImage returns
						// true.
						if (TextUtils.isEmpty(str.trim())) {
							ToastUtil.showToastText(BaseActivity.this, getString(StringRes.nameEmpty));
						} else if (ActionDialogs.renameImage(BaseActivity.this, image, str, callback == null ? null : callback::onResult)) {
							dialog.dismiss();
						}
					}

				}).show();
	}

	protected void requestStoragePermission() {
		// On API 30 and above, storage reported as accessible by MediaStoreUtils skips the request
		// entirely.
		if (Build.VERSION.SDK_INT >= 30 && MediaStoreUtils.isStorageAccessible()) {
			return;
		}
		if (PermissionUtils.hasPermissions(this, getStoragePermissions())) {
			return;
		}
		// Subclasses can return false from needsPermissionPrompt to skip the prompt even when
		// permissions are missing.
		if (needsPermissionPrompt()) {
			PermissionUtils.request(new PermissionRequest.Builder(this, 2000, getStoragePermissions()).setDialog(PermissionDialogs.createPermissionDialog(this)).build());
		}
	}

	public void onImageChanged(ImageEntity imageEntity) {
	}

	/**
	 * The first flag is the move argument passed to moveToAlbum. On failure neither
	 * ImageDataManager nor the callback is touched.
	 */
	private void onRenameDone(boolean z, String str, boolean success) {
		if (success) {
			if (z) {
				ImageDataManager.getInstance().onRenamed(str);
			}
			if (completeCallback != null) {
				completeCallback.onComplete();
			}
		}
	}

	public void enterFullScreen() {
		View decor = getWindow().getDecorView();
		// Adds the hide-navigation, fullscreen and sticky-immersive flags to whatever flags are
		// already set.
		int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decor.setSystemUiVisibility(flags);// 全屏
	}

	public void setEnabled(boolean z) {
		this.enabled = z;
	}

	public void addPopup(BasePopup popupWindowF) {
		if (this.popups == null) {
			this.popups = new ArrayList();
		}
		this.popups.add(popupWindowF);
	}

	public void addDialog(BaseDialog baseDialogFrag) {
		if (this.dialogs == null) {
			this.dialogs = new ArrayList();
		}
		this.dialogs.add(baseDialogFrag);
	}

	public void setPendingResume(List list, ActionDialogs.OperationCallback action) {
		this.pendingResumeList = list;
		this.pendingResumeCallback = action;
	}

	public void lockIfNeeded() {
		if (isTopActivity() && ActionDialogs.isLockEnabled()) {
			LockActivity.startLock(this);
		}
	}

	public void exitFullScreen() {
		View decor = getWindow().getDecorView();
		// Clears hide-navigation and immersive-sticky but leaves SYSTEM_UI_FLAG_FULLSCREEN, so the
		// status bar stays hidden until showStatusBar is called.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);// 关闭全屏
	}

	public void showStatusBar() {
		View decor = getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
		decor.setSystemUiVisibility(flags);// 关闭全屏
	}

	private static void onDeleteDone(final List list, final CompleteCallback callback, boolean success) {
		if (success) {
			ImageDataManager.getInstance().removeImages(list);
			if (callback != null) {
				callback.onComplete();
			}
		}
	}

	private static void onDeleteAllDone(final List list, final CompleteCallback callback, boolean success) {
		if (success) {
			ImageDataManager.getInstance().removeImages(list);
			if (callback != null) {
				callback.onComplete();
			}
		}
	}

	private void onMoveDone(boolean success, List newGroups, ActionDialogs.OperationCallback callback) {
		if (success) {
			List fullList = AlbumManager.groupList;
			if (fullList != null && newGroups != null) {
				// Drops the moved entries from the cached AlbumManager.groupList before notifying,
				// so listeners that re-read the cache no longer see them.
				ListUtils.removeIf(fullList, item -> newGroups.contains(item));
			}
			if (callback != null) {
				callback.onResult(true);
			}
			EventBus.getInstance().post(new DataChangeEvent3());
		} else {
			ToastUtil.showToast(this, ResultMessages.FAILED);
		}
	}

	/**
	 * showToast controls both the success toast and the failure toast. With showToast false a
	 * failure is reported to no one, not even the callback.
	 */
	private void onRemoveDone(boolean success, ActionDialogs.OperationCallback callback, boolean showToast) {
		if (success) {
			if (callback != null) {
				callback.onResult(true);
			}
			if (showToast) {
				ToastUtil.showToast(this, StringRes.deleteSuccess);
			}
			EventBus.getInstance().post(new DataChangeEvent3());
		} else if (showToast) {
			ToastUtil.showToast(this, ResultMessages.FAILED);
		}
	}

	/**
	 * Runs on a pool thread, called from addItemsToGroupAsync. The groups are deleted together
	 * with the images they hold, as listed by AlbumManager.
	 */
	private void removeFromGroups(List groups, ActionDialogs.OperationCallback callback, boolean showToast) {
		List images = AlbumManager.getInstance().getGroupImages(groups);
		boolean success = MediaDatabase.getInstance().deleteGroups(groups, images);
		if (success && !groups.isEmpty()) {
			List fullList = AlbumManager.groupList;
			if (fullList != null) {
				ListUtils.removeIf(fullList, item -> groups.contains(item));
			}
			List parents = new ArrayList<>();
			// refresh the parent group of the removed groups
			GroupParent parent = new GroupEntity(1);
			parent.setGroupId(((GroupEntity) groups.get(0)).getParentId());
			parents.add(parent);
			MediaDatabase.getInstance().updateGroups(parents);
		}
		runOnUiThread(() -> onRemoveDone(success, callback, showToast));
	}

	public void moveToAlbum(final String name, final List list, final boolean move, final CompleteCallback complete) {
		this.completeCallback = complete;
		// confirmFileOperation receives a null name when moveImagesTo had no pending groups, or
		// when a picked entry was null or had album id 100.
		ActionDialogs.confirmFileOperation(this, list, name, success -> onRenameDone(move, name, success));
	}

	public void showBatchRenameDialog(final List images, final boolean titleInput, final ActionDialogs.OperationCallback callback) {
		BaseDialog renameDialog = new InputDialog2(this, titleInput, new InputCallback() {
			@Override
			public void initInput(EditText editText) {
				// Traced: one image labelled "Trip" prefills "Trip". Two images, or one with no
				// label, prefill an empty field.
				editText.setText(images.size() == 1 && !TextUtils.isEmpty(((ImageEntity) images.get(0)).getLabel()) ? ((ImageEntity) images.get(0)).getLabel() : "");
				editText.setSelectAllOnFocus(true);
				editText.setHint(StringRes.batchRenameHint);
				EditTextUtils.focusAndShow(editText, BaseActivity.this);
			}

			@Override
			public void onConfirm(Dialog dialog, String str) {
				// The dialog is dismissed and the callback gets true right away, before the label
				// write runs. The callback's true therefore does not depend on the write
				// succeeding.
				dialog.dismiss();
				ThreadPools.getFiveThreadPool().execute(() -> {
					int affected = MediaDatabase.getInstance().setLabelForImages(images, str);
					if (affected > 0) {
						// The event is posted only when at least one row was updated.
						EventBus.getInstance().post(DataChangeEvent2.of(2));
					}
					ToastUtil.showToast(BaseActivity.this, affected > 0 ? ResultMessages.SUCCESS : ResultMessages.FAILED);
				});
				if (callback != null) {
					callback.onResult(true);
				}
			}
		});
		try {
			renameDialog.show();
		} catch (Exception e) {
		}
	}

	public void showPrivacyPasswordDialog() {
		inputDialog = new InputDialog(this, 2, new InputCallback() {
					@Override
					public void initInput(EditText editText) {
						// Despite the method name, the field asks for a name. It is checked like a
						// new group name against pendingList, then passed on to
						// AddPrivacyActivity.
						editText.setText(AlbumManager.newGroupName(BaseActivity.this, AlbumManager.pendingList));
						editText.setSelectAllOnFocus(true);
						editText.setHint(StringRes.privacyNameHint);
						EditTextUtils.focusAndShow(editText, BaseActivity.this);
					}

					@Override
					public void onConfirm(Dialog dialog, String str) {
						String trim = str.trim();
						if (TextUtils.isEmpty(trim)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.privacyNameHint);
						} else if (AlbumManager.containsBucketName(trim, AlbumManager.pendingList)) {
							ToastUtil.showToast(BaseActivity.this, StringRes.nameExists);
						} else {
							dialog.dismiss();
							AddPrivacyActivity.start(BaseActivity.this, trim);
						}
					}
				});
		try {
			inputDialog.show();
		} catch (Exception e) {
		}
	}

	public void deleteImages(final List list, List list2, final CompleteCallback callback) {
		// The first list is what ImageDataManager removes on success. The second list is what the
		// confirmation dialog operates on.
		ActionDialogs.confirmFileOperation(this, list2, null, success -> onDeleteDone(list, callback, success));
	}

	protected boolean needsPermissionPrompt() {
		return true;
	}

	public void deleteImageFiles(final List images, List imageList, final CompleteCallback callback) {
		for (ImageEntity imageEntity : (List<ImageEntity>) imageList) {
			// Each image's album name is set before confirmation. Images in
			// MediaDatabase.otherBucketId get the localised other-album name, and the rest get
			// their bucket name.
			imageEntity.setAlbumName(imageEntity.getBucketId() == MediaDatabase.otherBucketId ? BaseActivity.this.getString(StringRes.otherAlbumName) : imageEntity.getBucketName());
		}
		ActionDialogs.confirmFileOperation(this, imageList, null, success -> onDeleteAllDone(images, callback, success));
	}

	public List getSelectedItems() {
		return null;
	}

	public List getDisplayList() {
		return null;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * MediaDatabase.removeAlbums runs off the main thread, and onMoveDone then prunes the cache
	 * and posts DataChangeEvent3 on the UI thread.
	 */
	public void applyGroupAsync(final GroupEntity group, final List images, final ActionDialogs.OperationCallback callback) {
		ThreadPools.getFiveThreadPool().execute(() -> {
			final GroupEntity dest = group;
			final List items = images;
			final ActionDialogs.OperationCallback cb = callback;
			boolean success = MediaDatabase.getInstance().removeAlbums(dest, items);
			runOnUiThread(() -> {
				onMoveDone(success, items, cb);
			});
		});
	}

	public List getExtraList() {
		return null;
	}

	public int getViewSystemUiVisibility(View view) {
		return view.getSystemUiVisibility();
	}

	public void hideNavigationBar() {
		View decor = getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decor.setSystemUiVisibility(flags);//隐藏导航栏
	}

	public void showStatusBarLegacy() {
		View decor = getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Subtracts the flag value instead of masking it out, so the result matches showStatusBar
		// only when the fullscreen flag is currently set.
		flags -= View.SYSTEM_UI_FLAG_FULLSCREEN;
		decor.setSystemUiVisibility(flags);// 关闭全屏
	}

	public void addItemsToGroup(final List items, final ActionDialogs.OperationCallback callback) {
		addItemsToGroupAsync(items, false, callback);
	}

	/**
	 * enable becomes the showToast flag of removeFromGroups and onRemoveDone.
	 */
	public void addItemsToGroupAsync(final List items, final boolean enable, final ActionDialogs.OperationCallback callback) {
		ThreadPools.getFiveThreadPool().execute(() -> {
			final List selectedItems = items;
			final ActionDialogs.OperationCallback cb = callback;
			final boolean enableEvent = enable;
			removeFromGroups(selectedItems, cb, enableEvent);
		});
	}

	public void dismissDialogs() {
		if (this.dialogs != null) {
			for (BaseDialog dialog : (List<BaseDialog>) this.dialogs) {
				dialog.dismiss();
			}
		}
		if (this.popups != null) {
			for (BasePopup popup : (List<BasePopup>) this.popups) {
				popup.dismiss();
			}
		}
	}

	public void moveImages(List list) {
		moveImagesTo(list, null);
	}

	public boolean isOverlayBlocked() {
		return false;
	}

	@Override
	public void showPermissionRationale(int requestCode, List<String> list) {
		DialogInfo.Builder builder = PermissionDialogs.createPermissionDialog(this);
		// Only the camera request gets a custom title. Storage requests use the default dialog
		// from PermissionDialogs.
		if (requestCode == 1999) {
			builder.title = getString(StringRes.permissionRationaleHint);
		}

		new PermissionSettingsDialog.Builder(this).setDialog(builder).setRequestCode(requestCode).build().show();
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void removePopup(BasePopup popup) {
		if (this.popups != null) {
			this.popups.remove(popup);
		}
	}

	public void removeDialog(BaseDialog dialog) {
		if (this.dialogs != null) {
			this.dialogs.remove(dialog);
		}
	}

	public void moveImagesTo(final List list, final CompleteCallback callback) {
		this.completeCallback = callback;
		// With no pending groups there is nothing to pick, so the items go straight to moveToAlbum
		// with a null name. Otherwise the group picker is shown.
		if (AlbumManager.pendingList == null || AlbumManager.pendingList.isEmpty()) {
			moveToAlbum(null, list, false, callback);
		} else {
			showGroupSelector(list, callback);
		}
	}

	@Override
	protected void attachBaseContext(Context context) {
		// Keeps the unwrapped context, while the activity itself runs on the one wrapped by
		// ConfigurationHelper.
		this.baseContext = context;
		super.attachBaseContext(ConfigurationHelper.wrap(context));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean matched = true;
		boolean fullRefresh;
		// Traced: request 2 or 3 refreshes everything whatever the result code. Request 4
		// refreshes everything only when resultCode is -1, which is Activity.RESULT_OK. Request 1
		// gets a single refresh. Any other code does nothing.
		if (requestCode == 3) {
			fullRefresh = matched;
		} else if (requestCode == 2) {
			fullRefresh = matched;
		} else {
			fullRefresh = matched;
			if (requestCode != 4 || resultCode != -1) {
				fullRefresh = false;
			}
		}

		if (fullRefresh) {
			CursorMapper.getInstance().refreshAll();
		} else if (requestCode == 1) {
			CursorMapper.getInstance().refreshSingle();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// The event is posted before ConfigurationHelper and super see the new configuration.
		EventBus.getInstance().post(ConfigChangeEvent.of(configuration));
		ConfigurationHelper.update(this, configuration);
		super.onConfigurationChanged(configuration);
		// The group picker is closed on any configuration change, and an exception from dismissing
		// it is ignored.
		if (this.groupDialog != null) {
			try {
				this.groupDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onDestroy() {
		ConfigurationHelper.release(this);
		if (shouldRegisterEvents()) {
			EventBus.getInstance().unregister(this);
		}
		if (shouldTrackActivity()) {
			ThemeManager.getInstance().removeListener(this);
		}
		// Closes the dialogs and popups registered through addDialog and addPopup, but not
		// groupDialog or inputDialog unless they were registered too.
		this.dismissDialogs();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtils.onRequestResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onResume() {
		ConfigurationHelper.resume(this);
		super.onResume();
		// The list is copied before resuming because the field is cleared on the next line. The
		// operation resumes only if the lock is enabled; otherwise the pending callback is dropped
		// unused.
		if (pendingResumeList != null && !pendingResumeList.isEmpty() && ActionDialogs.isLockEnabled()) {
			ActionDialogs.resumeOperation(this, new ArrayList(pendingResumeList), pendingResumeCallback);
		} else {
			pendingResumeCallback = null;
		}
		pendingResumeList = null;
	}

	public void applyNavigationBar(int mode, boolean z) {
		// Below API 26 neither the colour nor the light-navigation flag is applied.
		if (Build.VERSION.SDK_INT >= 26) {
			getWindow().setNavigationBarColor(mode);
			View decorView = getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			if (z) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			}
			decorView.setSystemUiVisibility(flags);
		}
	}

	public void applySystemUiTheme() {
		// The theme is applied only while allowSwipeBack is true. The current theme is cast to
		// ThemeStyle, so it must be one.
		if (allowSwipeBack()) {
			LayoutUtils.applyStatusBar(this, ThemeManager.getInstance().getCurrentTheme().getBarMode());
			ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
			applyNavigationBar(theme.getMode(), theme.isLightMode());
		}
	}

	/** The permissions the gallery needs to read the media: the storage ones of this device. */
	public static String[] getRequiredPermissions() {
		return getStoragePermissions();
	}

	/** Whether a finished move into privacy shows the tip dialog (true) or only a toast. */
	public void setAutoClose(boolean autoClose) {
		// Only the enabled flag is written, the same field setEnabled sets.
		setEnabled(autoClose);
	}

	/** Asks for a new name for the group or album and writes it; callback gets the new name. */
	public void renameGroup(GroupEntity group, RenameCallback callback) {
		showRenameDialog(group, callback);
	}

	/** Asks for a name and creates a group in parent (null: the top level) holding the albums. */
	public void createGroup(GroupEntity parent, List albums, GroupCallback callback) {
		showCreateGroupDialog(parent, albums, callback);
	}

	/** Takes the albums out of their group into dest (a group id of 0 is the top level). */
	public void removeFromGroup(GroupEntity dest, List albums, ActionDialogs.OperationCallback callback) {
		applyGroupAsync(dest, albums, callback);
	}

	/** Deletes the groups (what they held moves up to their parent), with a toast if asked. */
	public void deleteEmptyGroups(List groups, boolean showToast, ActionDialogs.OperationCallback callback) {
		// Despite the method name, this deletes the given groups through removeFromGroups on a
		// pool thread.
		addItemsToGroupAsync(groups, showToast, callback);
	}

	/**
	 * Deletes the albums' files, then the albums; the callback gets false and the albums stay
	 * when a file could not be deleted.
	 */
	public void deleteGroups(final List groups, final ActionDialogs.OperationCallback callback) {
		ThreadPools.getFiveThreadPool().execute(() -> {
			List<ImageEntity> images = MediaDatabase.getInstance().getImages(groups);
			runOnUiThread(() -> {
				// When the albums hold no images they are deleted directly, with toasts. Otherwise
				// the images are hidden first and the albums are deleted without a toast only if
				// that succeeds.
				if (images.isEmpty()) {
					addItemsToGroupAsync(groups, true, callback);
					return;
				}
				ActionDialogs.hideImages(this, images, success -> {
					if (success) {
						addItemsToGroupAsync(groups, false, callback);
					} else if (callback != null) {
						callback.onResult(false);
					}
				});
			});
		});
	}

	/**
	 * Hides the albums and the given items (the albums' contents) from the gallery views; the
	 * callback runs on the main thread once written.
	 */
	public void hideGroups(final List albums, final List images, final CompleteCallback callback) {
		ThreadPools.getFiveThreadPool().execute(() -> {
			for (GroupEntity album : (List<GroupEntity>) albums) {
				// Only entries whose isAlbum is true are marked hidden. The images are passed to
				// pinAlbums whatever the albums were.
				if (album.isAlbum()) {
					album.setHide(true);
					MediaDatabase.getInstance().updateHidden(album);
				}
			}
			MediaDatabase.getInstance().pinAlbums(images, true);
			EventBus.getInstance().post(new DataChangeEvent3());
			runOnUiThread(() -> {
				if (callback != null) {
					callback.onComplete();
				}
			});
		});
	}

	/** Hides the items from the gallery views, or shows them again. */
	public void setHidden(List<ImageEntity> images, boolean hidden, ActionDialogs.OperationCallback callback) {
		// The callback gets the value setImagesHiddenAsync returns, and it runs on the calling
		// thread.
		boolean success = ActionDialogs.setImagesHiddenAsync(images, hidden);
		if (callback != null) {
			callback.onResult(success);
		}
	}

	/** Moves the items into the privacy space; asks for a password first when none is set. */
	public void moveToPrivacy(List<ImageEntity> images) {
		ActionDialogs.moveToSecureAlbumDefault(this, images, null);
	}
}
