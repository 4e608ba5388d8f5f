package ios.http;

import android.net.Uri;

import app.fileserver.TransferDataPercent;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;
import app.share.SolleToLog;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.zipstream.FileChunkListener;

import http.server.HttpRequestManager;

import net.zendezo.AsyncFileNamer;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;

import transfer.zip.ZipChunkedFileInput;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpChunkedInput;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Streams the not-yet-sent items of a transfer task as one chunked zip. Percent is reported over
 * the whole task, so items skipped at the start count as done.
 */
public class IosFileResponse {
    public ConcurrentLinkedQueue queue;
    public long lastProgress = 0;
    public TransferDataPercent percentNotifier;
    public long totalSize;
    public long skippedSize;
    public FileChunkListener chunkListener = new FileChunkListener() {
        @Override
        public void onStart() {
            SolleToLog.d("iOSFileResponse", "onBegin: ");
        }

        @Override
        public void onFileFinished() {
            SolleToLog.d("iOSFileResponse", "onFinish");
        }

        @Override
        public void onStopped() {
            SolleToLog.d("iOSFileResponse", "onClose");
        }

        @Override
        public void onBytesWritten(long sent) {
            if (IosFileResponse.this.percentNotifier != null) {
                IosFileResponse.this.percentNotifier.addData(1, sent);
            }
        }
    };
    public ChannelProgressiveFutureListener transferListener = new ChannelProgressiveFutureListener() {
        @Override
        public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {
            // The total only ever grows. The larger of the precomputed size and Netty's reported
            // total is kept.
            if (IosFileResponse.this.totalSize < total) {
                IosFileResponse.this.totalSize = total;
            }
            // The step is 10 MiB above 50,000,000 bytes and 2 MiB otherwise. For example, a 100 MB
            // task updates about every 10 MiB.
            long step = IosFileResponse.this.totalSize > 50000000 ? 10485760 : 2097152;
            // Throttle progress updates to one per step once the total exceeds a step
            if (IosFileResponse.this.totalSize <= step || progress - IosFileResponse.this.lastProgress >= step) {
                IosFileResponse.this.lastProgress = progress;
                // Skipped bytes count as sent. With 40 MB skipped, 20 MB progressed and a 100 MB
                // total, this gives 60%. The value is capped at 100.
                int percent = (int) (((((double) (IosFileResponse.this.skippedSize + progress)) * 1.0d) / ((double) IosFileResponse.this.totalSize)) * 100.0d);
                if (percent > 100) {
                    percent = 100;
                }
                if (IosFileResponse.this.percentNotifier != null) {
                    IosFileResponse.this.percentNotifier.notifyPercent(percent);
                }
                SolleToLog.d("iOSFileResponse", "http server transfer file progress: progress= " + progress + "\tpercent= " + percent + " %");
            }
        }

        @Override
        public void operationComplete(ChannelProgressiveFuture future) {
            // Netty calls this on success and on failure alike, so the file is closed either way.
            HttpRequestManager.getInstance().closeFile();
            SolleToLog.d("iOSFileResponse", "http server transfer file ok");
        }
    };

    /**
     * An unknown task id leaves the queue and notifier null and both sizes 0. No initial progress
     * is published.
     */
    public IosFileResponse(String taskId) {
        TransferTask task;
        app.task2.TransferTask taskEntry = TaskManager.Companion.getInstance().getTaskById(taskId);
        if (taskEntry != null) {
            task = taskEntry.getSession();
        } else {
            task = null;
        }
        if (task != null) {
            SolletoDeviceHolder device = task.getTask();
            device.setState(OplusSolletoState.TRANSITING);
            List<Data> dataList = task.getDataList();
            this.queue = new ConcurrentLinkedQueue();
            SolleToLog.d("iOSFileResponse", "task list start index = " + task.getAttemptCount());
            int i = 0;
            // Entries before the start index count as already sent
            for (Data data : dataList) {
                if (i < task.getAttemptCount()) {
                    this.skippedSize += data.getSize();
                    i++;
                } else {
                    this.queue.add(data);
                }
                // Skipped items also add to the total, so the starting percent is skipped/total.
                this.totalSize += data.getSize();
            }
            // Guards the division below. An empty or zero-size list yields 0% instead of dividing
            // by zero.
            if (this.totalSize <= 0) {
                this.totalSize = Long.MAX_VALUE;
            }
            this.percentNotifier = task.getTransferManager();
            // For example, three 10 MB items with a start index of 1 give 33%.
            int percent = (int) (((((double) this.skippedSize) * 1.0d) / ((double) this.totalSize)) * 100.0d);
            device.setProgress(percent);
            DeviceManager.getInstance().notifyListeners();
            if (SendingSeedlingCard.getInstance().isCardShowing(task.getTaskId())) {
                SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getContext(), task.getTaskId(), percent);
            }
        }
    }

    public void setContentDisposition(HttpResponse response, String fileName) {
        // Uri.encode percent-encodes the name so quotes or non-ASCII characters cannot break the
        // header value.
        response.headers().set("Content-Disposition", "attachment; filename=\"" + Uri.encode(fileName) + "\"");
    }

    /**
     * Headers are written first, then the zip body, which is built chunk by chunk from the queue.
     * Without keepAlive, the channel closes when the body completes.
     */
    public final void writeZipResponse(ChannelHandlerContext channelHandlerContext, FileChunkListener fileChunkListener, ChannelProgressiveFutureListener channelProgressiveFutureListener, boolean keepAlive, ConcurrentLinkedQueue queue, HttpRequest request) {
        ChannelProgressivePromise progressivePromise;
        SolleToLog.d("iOSFileResponse", "write file size = " + queue.size());
        HttpResponse response = new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK);
        response.headers().set("Server", "VS-HTTP");
        response.headers().set("Transfer-Encoding", "chunked");
        response.headers().set("Content-Type", "application/zip");
        setContentDisposition(response, "files.zip");
        channelHandlerContext.write(response);
        ChannelProgressivePromise newProgressivePromise = channelHandlerContext.newProgressivePromise();
        newProgressivePromise.addListener(channelProgressiveFutureListener);
        if (!keepAlive) {
            progressivePromise = newProgressivePromise;
            newProgressivePromise.addListener(ChannelFutureListener.CLOSE);
        } else {
            progressivePromise = newProgressivePromise;
        }
        SolleToLog.d("iOSFileResponse", "current Thread[r]" + Thread.currentThread().getName());
        Thread.currentThread().setName(AsyncFileNamer.nextReadName());
        channelHandlerContext.writeAndFlush(new HttpChunkedInput(new ZipChunkedFileInput(fileChunkListener, queue)), progressivePromise);
    }

    public void serveZipFile(ChannelHandlerContext ctx, HttpRequest request) {
        // This always keeps the connection open after the zip is sent.
        writeZipResponse(ctx, this.chunkListener, this.transferListener, true, this.queue, request);
    }
}
