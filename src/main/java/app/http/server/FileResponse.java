/*
 * Serves one file of a transfer task as a chunked HTTP response. The constructor marks the sender
 * as transiting and looks up the FileData with the matching id. handleRequest keeps the channel
 * context and calls writeFileResponse, which answers 404 when nothing matched and otherwise
 * streams a zipped or unzipped chunked body. Netty progress callbacks reach progressListener for
 * throttled logging, while fileListener forwards per-file progress to the task's TransferProgress
 * and sends URI events and failures to the UriCallback.
 */
package app.http.server;

import android.net.Uri;
import android.text.TextUtils;

import app.file.NoZipFileChunkInput;
import app.file.TransferListener;
import app.file.ZipFileChunkedInput;
import app.share.SolleToLog;
import app.timeout.DeviceManager;
import app.transfer3.FileData;
import app.transfer3.TransferProgress;
import app.transfer3.TransferTask;
import file.receiver.UriCallback;
import solleto.http2.HttpRequestManager;

import com.oplus.solleto.OplusSolletoState;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpChunkedInput;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.stream.ChunkedInput;

import java.util.List;
import java.util.Objects;

public class FileResponse {
  public FileData fileInfo;

  public final TransferProgress fileSource;
  public long totalSize = 0;
  public long lastReportedBytes = 0; // 用于跟踪上次报告的传输字节数

  public UriCallback listener = null;

  public ChannelHandlerContext channelContext = null;

  public FileResponse(TransferTask task, String fileID, UriCallback listener) {
    task.getSender().setState(OplusSolletoState.TRANSITING);
    DeviceManager.getInstance().notifyListeners();

    // There is no break, so when several entries share the id the last one wins. No match leaves
    // fileInfo null, which writeFileResponse answers with 404.
    for (FileData fileData : (List<FileData>) task.getDataList()) {
      if (fileData.getFileId().equals(fileID)) {
        fileInfo = fileData;
        totalSize = fileData.getSize();
      }
    }
    if (fileInfo == null) {
      SolleToLog.logError("can not found file data for " + fileID);
    }
    // An unknown or zero size becomes Long.MAX_VALUE so the percent calculation never divides by
    // zero. The logged percent then stays at 0 unless Netty reports a larger total.
    if (totalSize <= 0) {
      totalSize = Long.MAX_VALUE;
    }
    this.listener = listener;
    fileSource = task.getProgress();
  }

  /**
   * A second call finds the context null and only logs.
   */
  public void closeChannel() {
    SolleToLog.logDebug("FileResponse", "close: todo check");
    if (channelContext != null) {
      channelContext.close();
      channelContext = null;
    } else {
      SolleToLog.logDebug("FileResponse", "mChannelContext has been close");
    }
  }

  public ChannelProgressiveFutureListener progressListener =
      new ChannelProgressiveFutureListener() {
        @Override
        public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
          // The expected size only grows, taking Netty's total when that is larger.
          if (totalSize < total) {
            totalSize = total;
          }

          long reportInterval = 2 * 1024 * 1024; // 每传输 2 MB 报告一次
          // Sizes above 50,000,000 bytes use the 10 MiB interval. For example, with totalSize
          // 100,000,000 a callback at 5 MiB after a report at 0 is skipped, and one at 10 MiB or
          // later is logged. A file no larger than the interval logs every callback.
          if (totalSize > 50 * 1000 * 1000) {
            reportInterval = 10 * 1024 * 1024; // 每传输 10 MB 报告一次
          }

          // 检查是否传输了足够的字节
          if (totalSize > reportInterval
              && (progress - lastReportedBytes) < reportInterval) {
            return; // 如果未传输足够的字节，则不报告
          }
          lastReportedBytes = progress; // 更新上次报告的字节数

          // For example, progress 25,000,000 of 100,000,000 gives 25.
          int percent = (int) ((progress * 1.0 / totalSize) * 100);
          percent = percent > 100 ? 100 : percent;
          SolleToLog.logDebug(
              "FileResponse",
              "http server transfer file progress: progress= "
                  + progress
                  + "\tpercent= "
                  + percent
                  + " %");
        }

        @Override
        public void operationComplete(ChannelProgressiveFuture future) {
          // Runs when the write finishes, whether it succeeded or failed, because the future's
          // result is not checked.
          HttpRequestManager.getInstance().closeFile();
          SolleToLog.logDebug("FileResponse", "http server transfer file ok");
        }
      };

  public final void writeFileResponse(
      ChannelHandlerContext channelHandlerContext,
      TransferListener fileListener,
      ChannelProgressiveFutureListener progressListener,
      boolean keepAlive,
      FileData data,
      HttpRequest request) {
    // The 404 also gets the progress listener, so operationComplete's closeFile runs for this
    // request too.
    if (data == null) {
      SolleToLog.logDebug("FileResponse", "data is null, pls check fileId");
      HttpResponse notFound =
          new DefaultFullHttpResponse(request.getProtocolVersion(), HttpResponseStatus.NOT_FOUND);
      notFound.headers().set("Content-Length", "0");
      ChannelProgressivePromise notFoundPromise = channelHandlerContext.newProgressivePromise();
      notFoundPromise.addListener(progressListener);
      if (!keepAlive) {
        notFoundPromise.addListener(ChannelFutureListener.CLOSE);
      }
      channelHandlerContext.writeAndFlush(notFound, notFoundPromise);
      return;
    }

    // A non-empty nd_zip value is echoed back lowercased. Only a value equal to 'false', in any
    // case, selects the unzipped input; a missing or other value gets the zip input.
    String zipFlag = request.headers().get("nd_zip");
    SolleToLog.logDebug(
        "FileResponse",
        "write file "
            + data.getFileId()
            + ", size = "
            + data.getSize()
            + ", need zip = "
            + zipFlag);

    HttpResponse httpResponse =
        new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK);
    httpResponse.headers().set("Server", "VS-HTTP");
    httpResponse.headers().set("Transfer-Encoding", "chunked");
    httpResponse.headers().set("Content-Type", "application/zip");
    if (!TextUtils.isEmpty(zipFlag)) {
      zipFlag = zipFlag.toLowerCase();
      httpResponse.headers().set("nd_zip", zipFlag);
    }
    setContentDisposition(httpResponse, "files.zip");

    // The header is written without a flush; the writeAndFlush of the chunked body sends both, in
    // order.
    channelHandlerContext.write(httpResponse);

    ChannelProgressivePromise channelProgressivePromise =
        channelHandlerContext.newProgressivePromise();
    channelProgressivePromise.addListener(progressListener);
    if (!keepAlive) {
      channelProgressivePromise.addListener(ChannelFutureListener.CLOSE);
    }
    ChunkedInput chunkedInput =
        Objects.equals(zipFlag, "false")
            ? new NoZipFileChunkInput(fileListener, data)
            : new ZipFileChunkedInput(fileListener, data);
    channelHandlerContext.writeAndFlush(new HttpChunkedInput(chunkedInput), channelProgressivePromise);
  }

  /**
   * Uri.encode leaves letters, digits and '.' as they are, so 'files.zip' is sent unchanged.
   */
  public void setContentDisposition(HttpResponse httpResponse, String fileName) {
    String contentDisposition = "attachment; filename=\"" + Uri.encode(fileName) + "\"";
    httpResponse.headers().set("Content-Disposition", contentDisposition);
  }

  public void handleRequest(ChannelHandlerContext channelHandlerContext, HttpRequest request) {
    this.channelContext = channelHandlerContext;
    // Always keep-alive, so the connection is not closed after the body; closing is left to
    // closeChannel.
    boolean keepAlive = true;
    writeFileResponse(channelHandlerContext, fileListener, progressListener, keepAlive, fileInfo, request);
  }

  /**
   * Progress goes to the task's TransferProgress under this response's file id. Start URIs, end
   * URIs and errors go to the UriCallback, and an error also closes the channel.
   */
  public TransferListener fileListener = new TransferListener() {

    @Override
    public void onStart() {
      SolleToLog.logDebug("FileResponse", "onFinish: ");

    }

    @Override
    public void onProgress(long progress) {
      SolleToLog.logDebug("FileResponse", "onRead: ");
      fileSource.increaseFileData(
          1, fileInfo.getFileId(), progress);
    }

    @Override
    public void onPause() {
      SolleToLog.logDebug("FileResponse", "onClose: ");

    }

    @Override
    public void onFileStart(String fileId, Uri dstUri) {
      if (listener != null) {
        listener.onUriReady(fileId, dstUri);
      } else {
        SolleToLog.logError("FileResponse",  "onSendFile, listener null! ");
      }
    }

    @Override
    public void onFileEnd(final String fileId, Uri dstUri) {
      if (listener != null) {
        listener.onUriUpdated(fileId, dstUri);
      } else {
        SolleToLog.logError("FileResponse",  "onSendFile, listener null! ");
      }
    }

    @Override
    public void onFinish() {
      SolleToLog.logDebug("FileResponse", "onBegin: ");
    }

    @Override
    public void onError(String data) {
      if (listener != null) {
        listener.onFailed(fileInfo.getFileId(), data);
      } else {
        SolleToLog.logError("FileResponse", "onSendFile, listener null! ");
      }
      closeChannel();
    }
  };

}
