package app.store.task;

public class WriteTask {
}
