/*
 * Pairs a download id with a version string in a plain mutable holder with no validation.
 */
package com.talvara.bean.system;

public class DownloadBean {
    private long downloadId;
    private String downloadVersion;

    /**
     * Takes the version first and the id second, the reverse of the field order.
     */
    public DownloadBean(String downloadVersion, long downloadId) {
        this.downloadId = downloadId;
        this.downloadVersion = downloadVersion;
    }

    public DownloadBean() {
    }

    public String getDownloadVersion() {
        return downloadVersion;
    }

    public void setDownloadVersion(String downloadVersion) {
        this.downloadVersion = downloadVersion;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
