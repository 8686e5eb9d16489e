/*
 * Carries one progress snapshot of a file download (file index and count, bytes done and total)
 * and computes timing text from one start time. The start time is static, so every instance and
 * caller shares a single timer. startTimer must run before estimateDuration or getTransferRate,
 * because both read startTime and would throw NullPointerException while it is null. stopTimer
 * sets it back to null.
 */
package pl.landetia.ejbackup.main;

import java.util.Date;

public class EJBackupProgressInfo {

    private int currentFileIndex;
    private int totalFileCount;
    private long downloadedFileSize;
    private long totalFileSize;
    private static Date startTime;

    public EJBackupProgressInfo(int currentFileIndex, int totalFileCount, long downloadedFileSize, long totalFileSize) {

        this.currentFileIndex = currentFileIndex;
        this.totalFileCount = totalFileCount;
        this.downloadedFileSize = downloadedFileSize;
        this.totalFileSize = totalFileSize;
    }

    public static void startTimer() {
        startTime = new Date();
    }

    public static void stopTimer() {
        startTime = null;
    }

    public static String estimateDuration(long downloadedFileSize, long totalFileSize) {

        long duration = new Date().getTime() - startTime.getTime();
        // Bytes per millisecond times 1000, divided by 1024, gives KB/s; e.g. 2,048,000 bytes in
        // 4000 ms is 512 bytes/ms, which is 500 KB/s.
        float transferRate = (float)downloadedFileSize / duration * 1000f / 1024f; // [KB/s]

        long fileSizeLeftToDownload = totalFileSize - downloadedFileSize;
        if(fileSizeLeftToDownload < 0L) fileSizeLeftToDownload = 0L;
        // Remaining KB divided by KB/s gives seconds; e.g. 1,024,000 bytes left is 1000 KB, and at
        // 500 KB/s that is 2 s.
        long estimatedDuration = (long)(fileSizeLeftToDownload / 1024L / transferRate);

        // Splits the seconds into hours, minutes and seconds; e.g. 3725 s gives 1 h, 2 min and 5
        // s, printed as 01:02:05.
        int hours = (int)(estimatedDuration / 3600L);
        int minutes = (int)((estimatedDuration - hours * 3600) / 60L);
        int seconds = (int)(estimatedDuration - hours * 3600 - minutes * 60);

        hours = hours > 0 ? hours : 0;
        minutes = minutes > 0 ? minutes : 0;
        seconds = seconds > 0 ? seconds : 0;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String getTransferRate(long downloadedFileSize, long totalFileSize) {

        long duration = new Date().getTime() - startTime.getTime();
        float transferRate = (float)downloadedFileSize / duration * 1000f / 1024f; // [KB/s]
        transferRate = transferRate > 0.0f ? transferRate : 0.0f;
        return String.format("%.1f KB/s", transferRate);
    }

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    public int getTotalFileCount() {
        return totalFileCount;
    }

    public long getDownloadedFileSize() {
        return downloadedFileSize;
    }

    public long getDownloadedFileSizeKB() {
        return downloadedFileSize / 1024L;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public long getTotalFileSizeKB() {
        return totalFileSize / 1024L;
    }

    /**
     * Percentage counts files, not bytes; the zero guard checks the file count.
     */
    public int getProgress() {
        if(totalFileCount == 0) return 0;
        // e.g. file 3 of 8 gives 3/8 = 0.375, times 100 is 37.5, truncated by the cast to 37.
        return (int)(((float)currentFileIndex / totalFileCount) * 100.0f);
    }
}
