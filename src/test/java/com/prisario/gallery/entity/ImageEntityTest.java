/*
 * Checks that ImageEntity's equals and hashCode follow the path alone: a HashSet finds an entity
 * with the same path and another id.
 */
package com.prisario.gallery.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** A picture is the same picture wherever it was read from when its path is the same (ImageFileScanner's de-duplication). */
public class ImageEntityTest {

    private static ImageEntity at(String path, long id) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        entity.setId(id);
        return entity;
    }

    @Test
    public void equalByPathOnly() {
        Set<ImageEntity> seen = new HashSet<>();
        seen.add(at("/sdcard/DCIM/a.jpg", 1));
        // The same path with id 7 instead of 1 must be found in the set, which needs hashCode as
        // well as equals to ignore the id.
        assertEquals(true, seen.contains(at("/sdcard/DCIM/a.jpg", 7)));
        assertNotEquals(at("/sdcard/DCIM/a.jpg", 1), at("/sdcard/DCIM/b.jpg", 1));
    }
}
