package http.message;

public abstract class UrlBuilder {
   public static String bigMessageUrl(String addr,int port,String taskId,String messageId){
      StringBuilder builder = new StringBuilder("https://");
      builder.append(addr);
      builder.append(":");
      builder.append(port);
      builder.append("/bigmessage?");
      builder.append("taskId=");
      builder.append(taskId);
      builder.append("&messageId=");
      builder.append(messageId);
      return builder.toString();
   }

   public static String downloadUrl(String addr,int port,String taskId,String fileId){
      StringBuilder builder = new StringBuilder("https://");
      builder.append(addr);
      builder.append(":");
      builder.append(port);
      builder.append("/download?");
      builder.append("taskId=");
      builder.append(taskId);
      builder.append("&fileId=");
      builder.append(fileId);
      return builder.toString();
   }

   /**
    * Returns a path only, with no scheme or host. It starts with the "/thumbnail" prefix that
    * HttpRequestManager routes on.
    */
   public static String thumbnailUrl(String fileId){
      StringBuilder builder = new StringBuilder("/thumbnail?");
      builder.append("taskId=");
      builder.append(fileId);
      return builder.toString();
   }
}
