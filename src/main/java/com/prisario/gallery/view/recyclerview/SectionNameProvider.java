/*
 * Read by GalleryRecyclerView for its first visible row; null or empty shows no bubble.
 */
package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that names the section (such as the date group) of each adapter position, for the
 * fast-scroll bubble and the title decorations.
 */
public interface SectionNameProvider {

    String getSectionName(int position);
}
