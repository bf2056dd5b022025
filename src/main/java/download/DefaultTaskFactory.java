/*
 * Returns a new, undecorated BasicDownloadTask on every call, so tasks are never shared.
 */
package download;

/**
 * 默认下载任务工厂实现
 * 创建标准的下载任务
 */
public class DefaultTaskFactory implements DownloadTaskFactory {

    @Override
    public DownloadTask createTask() {
        // 创建默认的下载任务
        DownloadTask baseTask = new BasicDownloadTask();

        return baseTask;
    }
}
