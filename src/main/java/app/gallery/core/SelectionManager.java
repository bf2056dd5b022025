/*
 * Keeps the ordered list of selected images for a grid. Alongside it are a select-mode flag, a
 * single-or-multi switch, one optional listener, and an optional SlidingSelectLayout whose
 * selecting is turned on and off with the mode. New selections go to the end of the list, so the
 * last element is the most recent. Several public methods are aliases: setSelected(List, boolean),
 * selectAll and selectItems go to setSelectedList, setItems goes to retainSelected, and
 * getSelectedItems and getCurrentItem go to the plain getters.
 */
package app.gallery.core;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

    public class SelectionManager {
        private boolean selectMode;
        private SelectionListener selectionListener;
        private SlidingSelectLayout slidingLayout;

        private List selectedImages = new ArrayList();
        /** With multi-select off, selecting an image drops the one selected before. */
        private boolean multiSelect = true;

        private void notifySelectionUpdated() {
            SelectionListener selectionListener = this.selectionListener;
            if (selectionListener != null) {
                selectionListener.onSelectionUpdated();
            }
        }

        /**
         * Returns the items of list that are not in list2, in list's order, as a new LinkedList;
         * list2 is put in a HashSet so each lookup takes constant time.
         */
        private List subtract(List list, List list2) {
            LinkedList linkedList = new LinkedList();
            HashSet hashSet = new HashSet(list2);
            for (Object obj : list) {
                if (!hashSet.contains(obj)) {
                    linkedList.add(obj);
                }
            }
            return linkedList;
        }

        /**
         * Removing first keeps an image from appearing twice and moves a reselected image to the
         * end. With multiSelect off, selecting C while A is selected leaves just [C]; deselecting
         * never clears the others.
         */
        public void setSelected(ImageEntity imageEntity, boolean selected) {
            this.selectedImages.remove(imageEntity);
            if (selected && !multiSelect) {
                this.selectedImages.clear();
            }
            if (selected) {
                this.selectedImages.add(imageEntity);
            }
            notifyCountChanged();
        }

        public void setSelectedList(List list, boolean selected) {
            // The field is replaced by a new list here, so a list obtained earlier from
            // getSelected stops tracking the selection. multiSelect is not consulted, so a bulk
            // select can leave several images selected.
            List remaining = subtract(this.selectedImages, list);
            this.selectedImages = remaining;
            if (selected) {
                remaining.addAll(list);
            }
            notifyCountChanged();
        }

        /**
         * Same steps as setSelected, then also fires onSelectionUpdated after the count change.
         */
        public void setSelectedAndNotify(ImageEntity imageEntity, boolean selected) {
            this.selectedImages.remove(imageEntity);
            if (selected && !multiSelect) {
                this.selectedImages.clear();
            }
            if (selected) {
                this.selectedImages.add(imageEntity);
            }
            notifyCountChanged();
            notifySelectionUpdated();
        }

        public void clearSelection() {
            this.selectedImages.clear();
            notifyCountChanged();
        }

        /**
         * Null when nothing is selected; otherwise the newest selection, because additions are
         * appended.
         */
        public ImageEntity getLastSelected() {
            if (this.selectedImages.size() > 0) {
                List list = this.selectedImages;
                return (ImageEntity) list.get(list.size() - 1);
            }
            return null;
        }

        public List getSelected() {
            return this.selectedImages;
        }

        /**
         * An empty selection gives true.
         */
        public boolean areAllSelectable() {
            Iterator<ImageEntity> it = this.selectedImages.iterator();
            while (it.hasNext()) {
                if (!it.next().isSelectable()) {
                    return false;
                }
            }
            return true;
        }

        public boolean isSelectMode() {
            return this.selectMode;
        }

        public boolean isSelected(ImageEntity imageEntity) {
            if (imageEntity == null) {
                return false;
            }
            return this.selectedImages.contains(imageEntity);
        }

        /**
         * A null list gives false and an empty one gives true, since containsAll of nothing holds;
         * isAllSelected adds the empty check.
         */
        public boolean containsAllSelected(List list) {
            if (list == null) {
                return false;
            }
            return new HashSet(this.selectedImages).containsAll(list);
        }

        /**
         * Public, unlike notifySelectionUpdated; sends the current size whether or not it changed.
         */
        public void notifyCountChanged() {
            SelectionListener selectionListener = this.selectionListener;
            if (selectionListener != null) {
                selectionListener.onCountChanged(this.selectedImages.size());
            }
        }

        /**
         * Keeps only the selected images still present in list, in selection order, and fires one
         * count change.
         */
        public void retainSelected(List list) {
            HashSet hashSet = new HashSet(list);
            ArrayList arrayList = new ArrayList();
            for (ImageEntity imageEntity : (List<ImageEntity>) this.selectedImages) {
                if (hashSet.contains(imageEntity)) {
                    arrayList.add(imageEntity);
                }
            }
            replaceSelected(arrayList);
        }

        public void setSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
            this.slidingLayout = slidingSelectLayout;
        }

        public void replaceSelected(List list) {
            this.selectedImages.clear();
            this.selectedImages.addAll(list);
            notifyCountChanged();
        }

        /**
         * The sliding layout is switched before the list is cleared; leaving select mode empties
         * the list but fires only onModeChanged, not onCountChanged.
         */
        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            SlidingSelectLayout slidingSelectLayout = this.slidingLayout;
            if (slidingSelectLayout != null) {
                slidingSelectLayout.setSelectEnabled(selectMode);
            }
            if (!selectMode) {
                this.selectedImages.clear();
            }
            SelectionListener selectionListener = this.selectionListener;
            if (selectionListener != null) {
                selectionListener.onModeChanged(selectMode);
            }
        }

        public void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public void setListener(SelectionListener selectionListener) {
            setSelectionListener(selectionListener);
        }

        /**
         * Turning this off does not trim an existing multi-image selection; only the next single
         * select clears it.
         */
        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        /**
         * Selects or deselects every image of the list; same as setSelectedList.
         */
        public void setSelected(List list, boolean selected) {
            setSelectedList(list, selected);
        }

        /**
         * Adds every image of the list to the selection.
         */
        public void selectAll(List list) {
            setSelectedList(list, true);
        }

        public void selectItems(List list) {
            setSelectedList(list, true);
        }

        /**
         * The images the selection is taken from: selected images not among them are dropped.
         */
        public void setItems(List list) {
            retainSelected(list);
        }

        /**
         * True when the list has images and every one of them is selected.
         */
        public boolean isAllSelected(List list) {
            return list != null && !list.isEmpty() && containsAllSelected(list);
        }

        /**
         * The live list of selected images; same as getSelected.
         */
        public List getSelectedItems() {
            return getSelected();
        }

        /**
         * The image selected last, or null.
         */
        public ImageEntity getCurrentItem() {
            return getLastSelected();
        }

        public interface SelectionListener {
            void onCountChanged(int count);

            void onModeChanged(boolean selectMode);

            void onSelectionUpdated();
        }
    }
