/*
 * Only getProgress, setProgress and getDefaultProgress are abstract; every other accessor is a
 * default that forwards to them, so an implementation writes those three and all the names stay in
 * step.
 */
package glitch;

/**
 * A filter with one strength value the user can set with a slider. The value is read and written
 * as progress; value and intensity are other names the pages use for the same number.
 */
public interface AdjustableFilter {

    int getProgress();

    void setProgress(int progress);

    int getDefaultProgress();

    /**
     * Overriding one alias alone would make it disagree with the others, since every other name
     * still goes through getProgress.
     */
    default int getValue() {
        return getProgress();
    }

    default void setValue(int value) {
        setProgress(value);
    }

    default int getDefaultValue() {
        return getDefaultProgress();
    }

    default int getIntensity() {
        return getProgress();
    }

    default void setIntensity(int intensity) {
        setProgress(intensity);
    }

    default int getDefaultIntensity() {
        return getDefaultProgress();
    }
}
