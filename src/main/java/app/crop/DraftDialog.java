/*
 * Shows one saved draft with its thumbnail and lets the user delete it, reopen it in the matching
 * screen, or save and share it. The constructor stores the DraftEntity, bindViews loads the
 * thumbnail and wires the three buttons, and onClick acts on the draft and then dismisses.
 * Reopening casts the dialog's context to Activity, so the dialog must be created with an
 * Activity.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import app.editor.loading.AccountManager;
import app.base.BaseDialog;
import app.editor.model.DraftManager;
import app.graphics.ShapeFactory;
import app.photoeditor.save.DraftSaveTask;
import app.photoeditor.save.SaveTaskManager;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import util.ScreenUtil;

import java.io.File;

public class DraftDialog extends BaseDialog implements View.OnClickListener {
    private DraftEntity draft;
    private ImageView thumbView;

    public DraftDialog(Context context, DraftEntity draftEntity) {
        super(context);
        this.draft = draftEntity;
    }

    private void loadThumbnail() {
        // The thumbnail is read from a file named thumb inside the draft's folder, joined with the
        // platform path separator.
        ImageLoader.loadImage(context, draft.getPath().concat(File.separator).concat("thumb"), thumbView);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(ResourceIds.draft_thumb_layout).setBackground(ShapeFactory.roundRect(-1973791, DensityUtil.dpToPx(context, 2.0f)));
        this.thumbView = (ImageView) view.findViewById(ResourceIds.draft_thumb);
        // The views are bound on the first show, after the constructor has set the draft.
        loadThumbnail();
        view.findViewById(ResourceIds.draft_delete).setOnClickListener(this);
        view.findViewById(ResourceIds.draft_edit).setOnClickListener(this);
        view.findViewById(ResourceIds.draft_share).setOnClickListener(this);
    }

    @Override
    protected int computeMargin() {
        return DensityUtil.dpToPx(this.context, 16.0f);
    }

    @Override
    protected int computeWidth() {
        // The width is the screen width less 56 dp; for example, if dpToPx returns 168 for 56 dp,
        // a 1080 px screen gives a 912 px dialog.
        return ScreenUtil.getScreenWidth(this.context) - DensityUtil.dpToPx(this.context, 56.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.dialog_draft;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.draft_delete) {
            DraftManager.deleteDraft(this.draft, true);
        } else if (view.getId() == ResourceIds.draft_edit) {
            // The draft type picks the screen: 0 opens the editor, 1 the collage and 2 the
            // freestyle screen, with request codes 17, 18 and 19. Any other type opens nothing but
            // still dismisses.
            if (this.draft.getType() == 0) {
                AccountManager.openEditor((Activity) this.context, 17, new EditorParams().setDraftEntity(this.draft));
            } else if (this.draft.getType() == 1) {
                AccountManager.openCollage((Activity) this.context, 18, new CollageParams().setDraftEntity(this.draft));
            } else if (this.draft.getType() == 2) {
                AccountManager.openFreestyle((Activity) this.context, 19, new FreestyleParams().setDraftEntity(this.draft));
            }
        } else if (view.getId() == ResourceIds.draft_share) {
            DraftSaveTask draftSaveTask = new DraftSaveTask(this.draft);
            // The save task is started and the share screen opened straight away, without waiting
            // for the save to finish.
            SaveTaskManager.getInstance().start(draftSaveTask);
            ShareActivity.open(this.context, new ShareParams());
        }
        dismiss();
    }
}
