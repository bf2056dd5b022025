/*
 * Callbacks PanelAnimator makes when a panel opens and when it starts closing.
 */
package app.panel;

public interface PanelListener {
    void onPanelShown(BasePanel panel);
    void onPanelHidden(BasePanel panel);
}
