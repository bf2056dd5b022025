package app.store.task;

public class WriteItem {
}
