package app.model2;

/**
 * Event-bus message: a template was picked in the template list.
 */
public class TemplateSelectedEvent {
}
