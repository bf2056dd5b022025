package com.prisario.photoeditor.view.freestyle.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds the freestyle arrangements for 1 to 18 photos: a tidy grid, a slightly tilted grid, a
 * fanned pile, a circle and a loose scatter (from a fixed seed, so it is the same on every run).
 * The first one of each count is the default.
 */
public class TemplateHelper {

    public static final int MAX_PHOTOS = 18;

    private static TemplateHelper instance;

    private final Map<Integer, List<Template>> templates = new LinkedHashMap<>();

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    private TemplateHelper() {
        for (int count = 1; count <= MAX_PHOTOS; count++) {
            List<Template> list = new ArrayList<>();
            list.add(new Template(count + "_grid", grid(count, 0f)));
            list.add(new Template(count + "_tilt", grid(count, 8f)));
            list.add(new Template(count + "_fan", fan(count)));
            if (count > 2) {
                list.add(new Template(count + "_circle", circle(count)));
            }
            list.add(new Template(count + "_scatter", scatter(count)));
            templates.put(count, list);
        }
    }

    public List<Template> getTemplates(int count) {
        return new ArrayList<>(templates.get(clamp(count)));
    }

    public Template getDefaultTemplate(int count) {
        return templates.get(clamp(count)).get(0);
    }

    private static int clamp(int count) {
        return Math.max(1, Math.min(MAX_PHOTOS, count));
    }

    /** Near-square grid; with tilt each photo leans alternately left and right. */
    private static List<float[]> grid(int count, float tilt) {
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) cols);
        List<float[]> slots = new ArrayList<>();
        float width = 0.9f / cols;
        for (int i = 0; i < count; i++) {
            int r = i / cols, c = i % cols;
            int inRow = Math.min(cols, count - r * cols);
            float x = (c + 0.5f + (cols - inRow) / 2f) / cols;
            float y = (r + 0.5f) / rows;
            slots.add(new float[]{x, y, width, tilt == 0 ? 0 : (i % 2 == 0 ? -tilt : tilt)});
        }
        return slots;
    }

    private static List<float[]> fan(int count) {
        List<float[]> slots = new ArrayList<>();
        float spread = Math.min(60f, 12f * (count - 1));
        float width = Math.max(0.3f, 0.6f - count * 0.02f);
        for (int i = 0; i < count; i++) {
            float t = count == 1 ? 0.5f : i / (float) (count - 1);
            slots.add(new float[]{0.3f + 0.4f * t, 0.5f + 0.05f * (float) Math.sin(Math.PI * t), width, -spread / 2f + spread * t});
        }
        return slots;
    }

    private static List<float[]> circle(int count) {
        List<float[]> slots = new ArrayList<>();
        float width = Math.max(0.18f, 0.45f - count * 0.015f);
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / count;
            slots.add(new float[]{0.5f + 0.3f * (float) Math.cos(a), 0.5f + 0.3f * (float) Math.sin(a), width, (float) Math.toDegrees(a) + 90f});
        }
        return slots;
    }

    private static List<float[]> scatter(int count) {
        Random random = new Random(count * 7919L);
        List<float[]> slots = new ArrayList<>();
        float width = Math.max(0.22f, 0.55f - count * 0.02f);
        for (int i = 0; i < count; i++) {
            slots.add(new float[]{0.2f + 0.6f * random.nextFloat(), 0.2f + 0.6f * random.nextFloat(), width, -25f + 50f * random.nextFloat()});
        }
        return slots;
    }
}
