/*
 * Reads the device's total memory once, when the single lazily created instance is built, and
 * reports whether it exceeds 3 GiB; EditorPrefs uses that answer to pick export sizes.
 */
package app.theme;

import common.AppContext;
import app.gallery.util.FileUtils;

/**
 * 设备内存检测工具，采用双重检查锁定单例模式。
 *
 * 根据设备内存大小判断是否为高配设备（总内存 > 3 GB），
 * 供导出尺寸等与性能相关的配置项参考。
 */
public class MemoryChecker {

    private static volatile MemoryChecker instance;

    /**  设备总内存（字节），构造时一次性读取 */
    private final long totalMemory = FileUtils.getTotalMemory(AppContext.getInstance().getContext());

    private MemoryChecker() {}

    public static MemoryChecker getInstance() {
        if (instance == null) {
            synchronized (MemoryChecker.class) {
                if (instance == null) {
                    instance = new MemoryChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 判断设备是否为高内存设备。
     *
     * @return 总内存 > 3,221,225,472 字节（约 3 GB）时返回 true
     */
    public boolean isHighMemory() {
        // 3_221_225_472 is 3 × 1024³ bytes, and a device reporting exactly that amount counts as
        // not high-memory.
        return totalMemory > 3_221_225_472L;
    }
}
