/*
 * The private constructor makes create the only way to get an instance from outside; instances
 * hold no state.
 */
package app.model2;

public class ParamFactory {

    public static ParamFactory create() {
        return new ParamFactory();
    }

    private ParamFactory() {
    }

}
