/*
 * Keeps an ordered list of ImageEntity objects and tells one optional SizeListener the new size
 * after add, setItems, clear, removeAt and keepMatching; move only reorders and does not notify.
 * Path equality drives countDuplicates and keepMatching.
 */
package app.photoeditor.adapter;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注释: ImageEntity的ArrayList
 */

public class ImageEntityList {

    private final ArrayList<ImageEntity> images;

    private SizeListener sizeListener; // 图片列表大小变化时回调

    public ImageEntityList() {
        images = new ArrayList<>();
    }

    private void notifySizeChange(){
        if (sizeListener != null) {
            sizeListener.onSizeChanged(images.size());
        }
    }

    public void add(ImageEntity imageEntity) {
        images.add(imageEntity);
        notifySizeChange();
    }

    public void setItems(ArrayList<ImageEntity> imageEntities) {
        this.images.clear();
        images.addAll(imageEntities);
        notifySizeChange();
    }

    public void clear() {
        images.clear();
        notifySizeChange();
    }

    public boolean contains(ImageEntity source) {
        return images.contains(source);
    }

    /**
     * Returns the backing list itself, so edits made through it skip the size listener.
     */
    public ArrayList<ImageEntity> getItems() {
        return images;
    }

    //返回相同路径的个数
    public int countDuplicates(ImageEntity image) {
        // Counts entries with the same path, e.g. paths [a, b, a] checked against path a gives 2.
        int i = 0;
        for (ImageEntity image1 : images) {
            if (image1.getPath().equals(image.getPath())) {
                i++;
            }
        }
        return i;
    }

    public void keepMatching(List<ImageEntity> list) {
        //用于存放和images中相同路径的图片
        ArrayList<ImageEntity> images = new ArrayList<ImageEntity>();
        // The result follows this list's order but holds the objects from list, and an item there
        // is added once for each entry here that has its path.
        for (ImageEntity select : this.images) {
            for (ImageEntity image : list) {
                if (select.getPath().equals(image.getPath())) {
                    images.add(image);
                }
            }
        }
        setItems(images);
    }

    public void removeAt(int i) {
        images.remove(i);
        notifySizeChange();
    }

    /**
     * 设置图片列表大小变化监听器
     */
    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public interface SizeListener {
        void onSizeChanged(int size);
    }

    //把元素从一个位置逐个交换移动到另一个位置
    public void move(int fromPosition, int toPosition) {
        // Each step swaps neighbours, so moving 1 to 3 swaps (1,2) then (2,3); equal positions
        // leave both loops empty.
        if (fromPosition == 0 && toPosition == 0) {
            return;
        } else if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.images, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.images, i, i - 1);
            }
        }
    }
}
