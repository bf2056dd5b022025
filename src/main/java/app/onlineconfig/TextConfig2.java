/*
 * Holds a config file's raw text exactly as read from its stream.
 */
package app.onlineconfig;

public class TextConfig2 {

    private String text;

    public TextConfig2(String str) {
        this.text = str;
    }
    public String getText(){
        return this.text;
    }
}
