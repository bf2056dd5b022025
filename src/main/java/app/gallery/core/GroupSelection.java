/*
 * Tracks which photo groups are selected while a select mode is on, and reports size changes and
 * mode switches to one optional listener. The list keeps the order in which groups were selected.
 * Membership relies on GroupEntity's equals, and in retainSelected also on its hashCode.
 */
package app.gallery.core;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

    public class GroupSelection {
        private boolean selectMode;
        private GroupSelectionListener listener;

        private List selectedGroups = new ArrayList();

        public interface GroupSelectionListener {
            void onCountChanged(int count);

            void onModeChanged(boolean selectMode);
        }

        private void notifyCountChanged() {
            GroupSelectionListener groupSelectionListener = this.listener;
            if (groupSelectionListener != null) {
                groupSelectionListener.onCountChanged(this.selectedGroups.size());
            }
        }

        public void setSelected(GroupEntity groupEntity, boolean selected) {
            // Removing first keeps each group in the list at most once and moves a reselected
            // group to the end.
            this.selectedGroups.remove(groupEntity);
            if (selected) {
                this.selectedGroups.add(groupEntity);
            }
            notifyCountChanged();
        }

        public void clearSelection() {
            this.selectedGroups.clear();
            notifyCountChanged();
        }

        /**
         * Returns the live list, so changes made through it reach no listener.
         */
        public List getSelected() {
            return this.selectedGroups;
        }

        public boolean isSelectMode() {
            return this.selectMode;
        }

        public boolean isSelected(GroupEntity groupEntity) {
            if (groupEntity == null) {
                return false;
            }
            return this.selectedGroups.contains(groupEntity);
        }

        /**
         * Keeps only the selected groups still present in the given list, in their selection
         * order, and fires one count change.
         */
        public void retainSelected(List list) {
            HashSet hashSet = new HashSet(list);
            ArrayList arrayList = new ArrayList();
            for (GroupEntity groupEntity : (List<GroupEntity>) this.selectedGroups) {
                if (hashSet.contains(groupEntity)) {
                    arrayList.add(groupEntity);
                }
            }
            replaceSelected(arrayList);
        }

        public void replaceSelected(List list) {
            this.selectedGroups.clear();
            this.selectedGroups.addAll(list);
            notifyCountChanged();
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            // Leaving select mode empties the list but fires only onModeChanged, not
            // onCountChanged.
            if (!selectMode) {
                this.selectedGroups.clear();
            }
            GroupSelectionListener groupSelectionListener = this.listener;
            if (groupSelectionListener != null) {
                groupSelectionListener.onModeChanged(selectMode);
            }
        }

        /**
         * Only one listener is kept; setting a new one replaces the old, and null turns
         * notifications off.
         */
        public void setListener(GroupSelectionListener groupSelectionListener) {
            this.listener = groupSelectionListener;
        }
    }
