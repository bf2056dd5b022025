/*
 * A single-method listener that receives the GroupEntity the dialog stored.
 */
package callback;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Told about the group that the create-group dialog saved.
 */
public interface GroupCallback {

    void onGroupSaved(GroupEntity group);
}
