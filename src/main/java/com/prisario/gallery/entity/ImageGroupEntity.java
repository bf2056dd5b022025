/*
 * Holds a titled group of images as plain data; both getters return the same list instance and
 * both setters go through one null rule, so either name can be used.
 */
package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of images (a day, a place, a set of similar pictures). getImages and
 * getImageList are the same list.
 */
public class ImageGroupEntity {

    private String title;
    private List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity() {
    }

    public ImageGroupEntity(String title, List<ImageEntity> images) {
        this.title = title;
        setImages(images);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public List<ImageEntity> getImageList() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        // A null list becomes a new empty list, so the getters never return null; any other list
        // is kept as given, so later changes by the caller show here.
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setImageList(List<ImageEntity> images) {
        setImages(images);
    }
}
