package app.gallery.util;

public class SettingsStore {
}
