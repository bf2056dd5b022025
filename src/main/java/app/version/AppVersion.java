/*
 * Plain holder for the single integer version that AppVersionParser fills in.
 */
package app.version;

public class AppVersion {
    /**
     * 版本号
     */
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
