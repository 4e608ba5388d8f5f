package app.http;

import android.net.Uri;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;

import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;
import app.fileserver.TransferDataPercent;
import app.share.Logger2;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.zipstream.FileChunkListener;
import app.zipstream.FileChunkedInput;
import httpserver.HttpRequestManager;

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

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileResponse {
    private static final String TAG = "FileResponse";
    public ConcurrentLinkedQueue dataQueue;
    public List dataList;
    public long totalSize = 0;
    public long lastProgress = 0;
    public TransferDataPercent progressReporter;

    /**
     * Copies the current task's data list into dataQueue and sums its sizes. If getOvmTask returns
     * null, it returns early and leaves dataQueue, dataList and progressReporter null and
     * totalSize 0.
     */
    public FileResponse() {
        TaskManager manager = TaskManager.Companion.getInstance();
        app.task2.TransferTask ovmTask = manager.getOvmTask();
        if (ovmTask == null) {
            Logger2.logError(TAG, "task is null");
            return;
        }
        TransferTask task = ovmTask.getSession();
        SolletoDeviceHolder deviceHolder = task.getTask();
        // The state is set and progress reset before any byte is sent, so listeners see the
        // transfer start at 0%.
        deviceHolder.setState(OplusSolletoState.TRANSITING);
        deviceHolder.setProgress(0);
        DeviceManager.getInstance().notifyListeners();
        if (SendingSeedlingCard.getInstance().isCardShowing(task.getTaskId())) {
            SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getContext(), task.getTaskId(),0);
        }
        dataList = task.getDataList();
        dataQueue = new ConcurrentLinkedQueue<>();
        for (Data data: (List<Data>) dataList) {
            dataQueue.add(data);
            this.totalSize += data.getSize();
        }
        // Unknown total size: avoid dividing by zero when computing the percentage
        if (totalSize <= 0) {
            totalSize = Long.MAX_VALUE;
        }
        progressReporter = task.getTransferManager();
    }

    /**
     * Uri.encode percent-encodes quotes and non-ASCII characters, so the name cannot break out of
     * the quoted header value.
     */
    public void setContentDisposition(HttpResponse response, String fileName) {
        String encodedFileName = Uri.encode(fileName);
        response.headers().set("Content-Disposition", "attachment; filename=\"" + encodedFileName + "\"");
    }

    /**
     * The headers are written without a flush and go out with the body's writeAndFlush. The body
     * length is not known in advance, so it is sent chunked, and HttpChunkedInput ends it with the
     * last chunk. The promise covers only the body write, so listener fires once, after the whole
     * body has been sent or has failed. This uses the dataQueue argument, not the field.
     */
    public final void writeFileResponse(final ChannelHandlerContext ctx,
                                   FileChunkListener callback,
                                   ChannelProgressiveFutureListener listener,
                                   final boolean keepAlive,
                                   ConcurrentLinkedQueue dataQueue,
                                   HttpRequest request) {
        Logger2.logDebug(TAG, "write file size = " + dataQueue.size());
        HttpResponse response = new DefaultHttpResponse(request.getProtocolVersion(),
                HttpResponseStatus.OK);
        response.headers().set("Server", "VS-HTTP");
        response.headers().set("Transfer-Encoding", "chunked");

        response.headers().set("Content-Type", "application/zip");
        setContentDisposition(response, "files.zip");

        ctx.write(response);

        ChannelProgressivePromise channelFuture = ctx.newProgressivePromise();
        channelFuture.addListener(listener);
        if (!keepAlive) {
            channelFuture.addListener(ChannelFutureListener.CLOSE);
        }
        ctx.writeAndFlush(new HttpChunkedInput(new FileChunkedInput(callback, dataQueue)), channelFuture);
    }

    public void handleRequest(ChannelHandlerContext ctx, HttpRequest request) {
        if (dataQueue == null) {
            HttpResponse response = new DefaultFullHttpResponse(request.getProtocolVersion(),
                    HttpResponseStatus.NOT_FOUND);
            response.headers().set("Content-Length", 0);
            ChannelProgressivePromise promise = ctx.newProgressivePromise();
            promise.addListener(progressListener);
            ctx.writeAndFlush(response, promise);
            return;
        }
        // Keep-alive is always true, so this response never closes the connection.
        writeFileResponse(ctx, chunkCallback, progressListener, true, dataQueue, request);
    }

    public ChannelProgressiveFutureListener progressListener = new ChannelProgressiveFutureListener() {
        @Override
        public void operationComplete(ChannelProgressiveFuture channelProgressiveFuture) {
            // Runs on both success and failure, so onIdle is called in either case.
            HttpRequestManager.getInstance().onIdle();
            Logger2.logDebug(TAG, "http server transfer file ok");
        }

        @Override
        public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
            // totalSize only grows. A larger total reported by the channel replaces the summed
            // sizes or Long.MAX_VALUE.
            if (totalSize < total) {
                totalSize = total;
            }
            // Report progress only after each step: 10 MB for large transfers, 2 MB otherwise
            long step;
            // The threshold is decimal (50,000,000) but the steps are binary MiB. A totalSize of
            // 100,000,000 gives a step of 10,485,760, about one report per 10%. A totalSize of
            // 20,000,000 gives 2,097,152. If totalSize is not above the step, every event reports.
            if (totalSize > 50 * 1000 * 1000) {
                step = 10 * 1024 * 1024;
            } else {
                step = 2 * 1024 * 1024;
            }
            if (totalSize > step) {
                if (progress - lastProgress < step) {
                    return;
                }
            }
            lastProgress = progress;
            // Progress 5,242,880 of totalSize 20,971,520 gives 25. While totalSize is
            // Long.MAX_VALUE this stays 0.
            int percent = (int) (progress * 1.0 / totalSize * 100);
            // Capped in case the written bytes pass totalSize.
            if (percent > 100) {
                percent = 100;
            }
            if (progressReporter != null) {
                progressReporter.notifyPercent(percent);
            }
            Logger2.logDebug(TAG, "http server transfer file progress: progress= " + progress + "\tpercent= " + percent + " %");
        }
    };

    public FileChunkListener chunkCallback = new FileChunkListener() {
        @Override
        public void onStart() {
            Logger2.logDebug(TAG,"onBegin: ");
        }

        @Override
        public void onBytesWritten(long len) {
            // progressReporter is null when the constructor found no task.
            Logger2.logDebug(TAG, "onRead: ");
            if (progressReporter != null) {
                progressReporter.addData(1, len);
            }
        }

        @Override
        public void onFileFinished() {
            Logger2.logDebug(TAG,"onFinish: ");
        }

        @Override
        public void onStopped() {
            Logger2.logDebug(TAG,"onClose: ");
        }
    };
}
