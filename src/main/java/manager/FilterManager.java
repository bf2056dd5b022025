package manager;

public class FilterManager {
}
