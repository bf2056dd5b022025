package app.model2;

/**
 * Pairs an integer code with a name, both fixed by the constructor and exposed only through
 * getters.
 */
public class CodeNameBean {
    private String name;
    private int code;

    public CodeNameBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getCode() {
        return this.code;
    }
}
