package app.transfer2;

public abstract class DownloadUrls {

    public static String httpsDownloadUrl(String ip, int httpsPort, String taskId) {
        return "https://" + ip + ':' + httpsPort + "/download?taskId=" + taskId;
    }

    public static String httpDownloadUrl(String ip, int httpPort, String taskId) {
        return "http://" + ip + ':' + httpPort + "/download?taskId=" + taskId;
    }

    /**
     * Returns only a path, with no scheme, host or port, unlike the two URL builders above.
     */
    public static String thumbnailUrl(String taskId) {
        return "/thumbnail?taskId=" + taskId;
    }
}
