/*
 * Mutable record of one file's download: bytes received, total size and progress.
 */
package mobile.ru.pressanewrelease.pdf.presenter;

public class DownloadProgressEntity {
    public String fileName;
    public long downloadedSize;
    public long fileSize;
    public int progress;
}
