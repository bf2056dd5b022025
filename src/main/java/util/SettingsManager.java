package util;

public class SettingsManager {
}
