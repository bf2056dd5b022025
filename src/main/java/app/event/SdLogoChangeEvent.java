package app.event;

/**
 * Posted when the setting that shows the SD card logo on albums changes; carries nothing.
 */
public class SdLogoChangeEvent {
}
