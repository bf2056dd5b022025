/*
 * Keeps the list of saved drafts in one JSON file, DRAFT_FILE. Each change reads the whole list,
 * edits it in memory and writes it all back, then posts a FlagBean on the default EventDispatcher
 * so listeners can refresh. Deletion also removes each draft's own files on BackgroundExecutor
 * after the list is rewritten.
 */
package app.editor.model;

import android.text.TextUtils;

import app.common.GroupMatcher;
import app.json.JsonUtils;
import executor.BackgroundExecutor;
import app.event.EventDispatcher;
import app.model2.FlagBean;
import app.theme.EditorPaths;
import app.gallery.util.FileUtils;
import app.common.StreamUtils;

import com.google.gson.JsonSyntaxException;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DraftManager {
    public static final String DRAFT_FILE = EditorPaths.resolvePath("Draft_New").concat(File.separator).concat("draft.json");

    public static void saveDraft(DraftEntity entity) {
        String path = DRAFT_FILE;
        FileUtils.ensureFile(path, false);

        List<DraftEntity> draftEntities = new ArrayList<>();

        try {
            FileInputStream inputStream = new FileInputStream(path);
            String json = StreamUtils.readString(inputStream);
            // Text that reads as empty from a file that has bytes means the read did not work;
            // returning here keeps the stored drafts instead of overwriting them with a one-entry
            // list.
            if (TextUtils.isEmpty(json) && new File(path).length() > 0) {
                return;
            }
            if (!TextUtils.isEmpty(json)) {
                draftEntities.addAll(JsonUtils.fromJsonList(json, DraftEntity.class));
            }
        } catch (IOException e) {
            // A read failure leaves the stored drafts as they are, and nothing is written.
            e.printStackTrace();
            return;
        }

        // Matched by DraftEntity.equals; an existing draft is replaced at its old position, so
        // saving again keeps its place and the name the entity already carries, since setName runs
        // only for new drafts.
        if (draftEntities.contains(entity)) {
            int index = draftEntities.indexOf(entity);
            draftEntities.remove(entity);
            draftEntities.add(index, entity);
        } else {
            // A new draft is named after its base name and a two-digit sequence number
            int count = 1;
            // ids counts each id once, so duplicate entries do not raise the number. Example:
            // existing drafts in the same group as the new one, two with distinct ids and one
            // repeating an id, give count 3 and the name base-03; eleven distinct ones give
            // base-12.
            Set ids = new HashSet<>();
            for (DraftEntity draftEntity : draftEntities) {
                if (ids.add(draftEntity.getId())) {
                    if (GroupMatcher.isSameGroup(entity.getId(), draftEntity.getId())) {
                        count++;
                    }
                }
            }

            entity.setName(count < 10 ?
                    entity.getBaseName() + "-0" + count :
                    entity.getBaseName() + "-" + count);

            draftEntities.add(entity);
        }

        StreamUtils.writeString(JsonUtils.toJson(draftEntities), new File(path));

        EventDispatcher.getDefault().post(new FlagBean(true));
    }

    public static List<DraftEntity> loadDrafts() {
        List<DraftEntity> draftEntities = new ArrayList<>();

        try {
            FileInputStream inputStream = new FileInputStream(DRAFT_FILE);
            String json = StreamUtils.readString(inputStream);
            if (!TextUtils.isEmpty(json)) {
                draftEntities.addAll(JsonUtils.fromJsonList(json, DraftEntity.class));
            }
        } catch (FileNotFoundException | JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Newest first: Long.compare with the arguments swapped sorts by time descending, so times
        // 5 and 9 come out as 9, then 5.
        Collections.sort(draftEntities, new Comparator<DraftEntity>() {
            @Override
            public int compare(DraftEntity o1, DraftEntity o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }
        });

        return draftEntities;
    }

    public static void deleteDraft(DraftEntity draft, boolean edit) {
        try {
            String path;
            String json = StreamUtils.readString(new FileInputStream(path = DRAFT_FILE));
            // An empty file means there is nothing to delete, so no write, no event and no file
            // removal happen.
            if (!TextUtils.isEmpty(json)) {
                List<DraftEntity> list = JsonUtils.fromJsonList(json, DraftEntity.class);
                // remove drops only the first entry equal to draft; deleteDrafts uses removeAll,
                // which drops every equal entry.
                list.remove(draft);
                StreamUtils.writeString(JsonUtils.toJson(list), new File(path));

                // Posted before the background task runs, so listeners may react while the draft's
                // files are still on disk.
                EventDispatcher.getDefault().post(new FlagBean(edit));

                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(new File(draft.getFilePath()));
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDrafts(List<DraftEntity> drafts) {
        // Copied so the background task iterates its own list and is not affected if the caller
        // changes drafts afterwards.
        List<DraftEntity> finalDrafts = new ArrayList<>();
        finalDrafts.addAll(drafts);

        String path;
        try {
            String json = StreamUtils.readString(new FileInputStream(path = DRAFT_FILE));
            if (!TextUtils.isEmpty(json)) {
                List<DraftEntity> list = JsonUtils.fromJsonList(json, DraftEntity.class);
                list.removeAll(finalDrafts);

                StreamUtils.writeString(JsonUtils.toJson(list), new File(path));

                EventDispatcher.getDefault().post(new FlagBean(true));

                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (DraftEntity draft : finalDrafts) {
                            FileUtils.deleteFile(new File(draft.getFilePath()));
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
