package app.history;

public class HistoryManager {
}
