/*
 * Holds an ordered list of images that may contain duplicates, and tells one optional listener the
 * new size after each add, remove or clear. moveItem reorders the list in place and sends no
 * notification, since the size stays the same.
 */
package app.gallery.core;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

    public class ImageListManager {
        private ImageListListener listener;

        private final List items = new ArrayList();

        public interface ImageListListener {
            void onCountChanged(int count);
        }

        private void notifyCountChanged() {
            ImageListListener imageListListener = this.listener;
            if (imageListListener != null) {
                imageListListener.onCountChanged(this.items.size());
            }
        }

        public void addItem(ImageEntity imageEntity) {
            this.items.add(imageEntity);
            notifyCountChanged();
        }

        public void clearItems() {
            this.items.clear();
            notifyCountChanged();
        }

        public boolean containsItem(ImageEntity imageEntity) {
            return this.items.contains(imageEntity);
        }

        public List getItems() {
            return this.items;
        }

        /**
         * Calls List.remove(int), so the argument is an index, not an image; an out-of-range index
         * throws before the listener is told.
         */
        public void removeAt(int i) {
            this.items.remove(i);
            notifyCountChanged();
        }

        public void setListener(ImageListListener imageListListener) {
            this.listener = imageListListener;
        }

        /**
         * Moves the item at from to position to by adjacent swaps, shifting the items in between
         * by one. For [A,B,C,D], moveItem(0,2) gives [B,A,C,D] then [B,C,A,D]; moveItem(3,1) gives
         * [A,B,D,C] then [A,D,B,C].
         */
        public void moveItem(int from, int to) {
            if (from != 0 || to != 0) {
                if (from < to) {
                    while (from < to) {
                        List list = this.items;
                        int next = from + 1;
                        Collections.swap(list, from, next);
                        from = next;
                    }
                    return;
                }
                while (from > to) {
                    Collections.swap(this.items, from, from - 1);
                    from--;
                }
            }
        }
    }
