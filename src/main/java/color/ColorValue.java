/*
 * A value class with two constructors. The solid one fills colors with the colour twice, so
 * getColors always has two entries for a solid; the gradient one stores the given array as is.
 * equals and hashCode compare solids by colour alone, and gradients by colours, kind and angle.
 */
package color;

import java.util.Arrays;

/**
 * A colour choice of the editor's palettes: type 0 is a solid colour ({@link #getColor()}),
 * type 1 a gradient ({@link #getColors()}, drawn linear or radial at an angle). Values compare by
 * content, so a stored choice finds its palette entry again. The solid value (0, 0) is the
 * placeholder the palettes use for "none" / "pick a colour".
 */
public class ColorValue {
    public static final int TYPE_SOLID = 0;
    public static final int TYPE_GRADIENT = 1;

    private final int type;
    private final int color;
    private final int[] colors;
    private final int gradientType;
    private final int gradientAngle;

    public ColorValue(int type, int color) {
        this.type = type;
        this.color = color;
        // For example, new ColorValue(0, 0xFFFF0000) gives colors {0xFFFF0000, 0xFFFF0000}.
        this.colors = new int[]{color, color};
        this.gradientType = 0;
        this.gradientAngle = 0;
    }

    public ColorValue(int[] colors, int gradientType, int gradientAngle) {
        this.type = TYPE_GRADIENT;
        this.colors = colors;
        // An empty array gives color 0.
        this.color = colors.length > 0 ? colors[0] : 0;
        this.gradientType = gradientType;
        this.gradientAngle = gradientAngle;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getGradientColors() {
        return colors;
    }

    /** 0 linear, 1 radial. */
    public int getGradientType() {
        return gradientType;
    }

    public int getGradientAngle() {
        return gradientAngle;
    }

    public boolean isGradient() {
        return type == TYPE_GRADIENT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorValue)) {
            return false;
        }
        ColorValue other = (ColorValue) o;
        if (type != other.type) {
            return false;
        }
        // For solids only color is compared, so two solids made from the same int are equal.
        if (type == TYPE_SOLID) {
            return color == other.color;
        }
        return gradientType == other.gradientType && gradientAngle == other.gradientAngle
                && Arrays.equals(colors, other.colors);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping equal values in one bucket.
        return type == TYPE_SOLID ? color : Arrays.hashCode(colors) * 31 + gradientType * 7 + gradientAngle;
    }
}
