/*
 * One parsed version record: an int code that checkers subtract to order records, and an interval
 * compared against elapsed milliseconds.
 */
package app.onlineconfig;

public class VersionInfo {

    private int versionCode;

    private long intervalTime;

    public long getIntervalTime(){
        return this.intervalTime;
    }

    public int getVersionCode(){
        return this.versionCode;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Debug form used in the version handlers' log output.
        return "TestVersion{mVersionCode=\'" + this.versionCode + '\'' + ", mIntervalTime=" + this.intervalTime + '}';
    }
}
