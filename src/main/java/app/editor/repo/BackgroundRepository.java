/*
 * Holds one shared, eagerly created instance whose list callers read directly.
 */
package app.editor.repo;

import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay backgrounds that the background panel offers, each a downloadable archive holding a
 * background and a foreground image. No catalogue of them ships with the app, so the list is empty
 * and the panel offers only its "none" entry.
 */
public class BackgroundRepository {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BackgroundRepository INSTANCE = new BackgroundRepository();

    /**
     * getBeans hands out this same list, not a copy, so additions through it reach every later
     * caller.
     */
    private final List<ResourceBean> beans = new ArrayList<>();

    public static BackgroundRepository getInstance() {
        return INSTANCE;
    }

    public List<ResourceBean> getBeans() {
        return beans;
    }
}
