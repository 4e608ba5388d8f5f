/*
 * Receives framed file streams over socket connections, one ReceiveTask per connection on a
 * five-thread pool, and routes each payload to a resolved storage target or to a data consumer.
 * acceptConnection and stopAll share the connections lock, so stopping closes every registered
 * channel and output before shutting the pool down. Each frame is a 24-byte prefix, then a header
 * with location, type, size and flags, then that many payload bytes. Progress goes to the
 * TransferDataPercent listener and lifecycle events go to the Handler as messages 16, 65536 and 2.
 */
package app.fileserver;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SandBoxFileUtils;
import app.share.VersionUtils;
import app.util.FileHelpUtils;
import solleto.audio.AiAudioReceiver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** AsyncReceiveFileManager */
public class AsyncFileReceiver {
  public final Handler handler;

  public TransferHandler dataConsumer;

  /**
   * Raw list of ReceiveTask objects that also serves as the lock ordering acceptConnection against
   * stopAll; only stopAll removes entries.
   */
  public final ArrayList connections;

  public final ExecutorService executor;

  public TransferDataPercent progressListener;

  /**
   * Volatile so that a change from stopAll or setRunning is seen by the worker threads at their
   * next loop check.
   */
  public volatile boolean running;

  public final BooleanSupplier userAckSupplier;

  public AsyncFileReceiver(
      Handler handler,
      TransferDataPercent progressListener,
      BooleanSupplier userAckSupplier) {
    connections = new ArrayList<>(5);
    executor = Executors.newFixedThreadPool(5);
    this.handler = handler;
    this.progressListener = progressListener;
    this.userAckSupplier = userAckSupplier;
    this.running = true;
  }

  public static String resolveFilePath(String filePath, long size, FileInfo2 fileInfo) {

    return resolvePath(filePath, size, fileInfo);
  }

  /**
   * Splits on both slash kinds, so 'a/../b' and 'a\..\b' match while 'a..b' and '...' do not.
   */
  private static boolean hasParentSegment(String location) {
    for (String segment : location.split("[/\\\\]")) {
      if ("..".equals(segment)) {
        return true;
      }
    }
    return false;
  }

  public static String resolvePath(String filePath, long size, FileInfo2 fileInfo) {
    if (VersionUtils.isSupportedOnDevice()) {
      return resolveRecordingPath(filePath, size, fileInfo);
    } else {
      return resolveLegacyPath(filePath, size, fileInfo);
    }
  }

  /**
   * Synchronized on the class, so tasks resolve one at a time. For entrance 6 the returned path
   * gains /Recordings, while the data goes through a stream opened on the insert URI built from
   * the same entrance.
   */
  public static synchronized String resolveRecordingPath(
      String filePath, long size, FileInfo2 fileInfo) {
    String path;

    int from = AiAudioReceiver.INSTANCE.getEntrance();
    path = SandBoxFileUtils.getSandBoxFileSavePath(filePath);
    // entrance 6: the file comes from the recorder
    if (from == 6) {
      path = path + "/Recordings";
      AiAudioReceiver.INSTANCE.logInfo(
          "createSafeNewFile, filePath=" + FileUtils.maskPath(path));
    }

    fileInfo.setUri(SandBoxFileUtils.resolveInsertUri(filePath, from));
    fileInfo.setOutputStream(SandBoxFileUtils.openOutputStream(fileInfo.getUri()));

    return path;
  }

  /**
   * The category directory is chosen from the file name. The path that FileHelpUtils.createFile
   * returns replaces the composed one, and that path is what gets opened and recorded as the name.
   */
  public static String resolveLegacyPath(String filePath, long size, FileInfo2 fileInfo) {
    File sourceFile = new File(filePath);
    String subDir = FileUtils.getCategoryDirectory(FileHelpUtils.initShareDirectories(), sourceFile.getName());
    String destinationFilePath = subDir + File.separator + sourceFile.getName();
    destinationFilePath = FileHelpUtils.createFile(destinationFilePath);

    fileInfo.setOutputStream(SandBoxFileUtils.openFileOutputStream(destinationFilePath));
    fileInfo.setName(destinationFilePath);

    return destinationFilePath;
  }

  /**
   * Because this runs under the connections lock, a connection arriving during stopAll is either
   * registered first and then closed by it, or turned away by the running and isShutdown checks.
   */
  public void acceptConnection(SocketChannel channel) {
    synchronized (connections) {
      if (!running) {
        return;
      } else if (!executor.isShutdown()) {
        ReceiveTask task = new ReceiveTask(channel);
        connections.add(task);
        executor.execute(task);
      }
    }
  }

  public void setDataConsumer(TransferHandler dataConsumer) {
    this.dataConsumer = dataConsumer;
  }

  /**
   * Closing a channel makes a read blocked in that task fail with an IOException, which ends the
   * task through run's catch. shutdownNow then interrupts the workers.
   */
  public void stopAll() {
    synchronized (connections) {
      running = false;
      for (ReceiveTask task : (ArrayList<ReceiveTask>) connections) {
        try {
          task.channel.close();
          task.closeOutput();
        } catch (IOException ignore) {
        }
      }
      connections.clear();
      executor.shutdownNow();
    }
  }

  public class ReceiveTask implements Runnable {
    public final SocketChannel channel;
    public FileChannel outputFile;

    public ReceiveTask(SocketChannel channel) {
      this.channel = channel;
    }

    @Override
    public void run() {
      try {
        receiveFile(channel);
      } catch (IOException | RuntimeException e) {
        SolleToLog.logError("AsyncReceiveFileManager", e.toString());
        closeOutput();
        try {
          channel.close();
        } catch (IOException ignore) {
        }
      }
    }

    /**
     * outputFile is cleared even when close fails, so a second call from run or stopAll does
     * nothing.
     */
    public void closeOutput() {
      if (outputFile != null) {
        try {
          outputFile.close();
        } catch (IOException ignore) {
        } finally {
          outputFile = null;
        }
      }
    }

    /**
     * Reads a big-endian 4-byte length, then that many UTF-8 bytes: 00 00 00 03 followed by 'abc'
     * yields "abc". A length of zero or less returns null; a length beyond the buffered bytes
     * throws.
     */
    public final String readString(ByteBuffer buffer) {
      int length = buffer.getInt();
      if (length > buffer.remaining()) {
        throw new IllegalStateException("invalid string length " + length);
      }
      if (length > 0) {
        byte[] strBytes = new byte[length];
        buffer.get(strBytes);
        return new String(strBytes, StandardCharsets.UTF_8);
      }
      return null;
    }

    public final boolean isUserAcknowledged() {
      if (userAckSupplier == null) {
        return false;
      }
      return userAckSupplier.getAsBoolean();
    }

    public final void receiveFile(SocketChannel socketChannel) throws IOException {
      // 4 MiB buffer. Setting the limit to 0 gives the first compact nothing to keep, so the first
      // pass always reads from the socket.
      final int bufferSize = 4 * 1024 * 1024;
      ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
      byteBuffer.limit(0);

      SolleToLog.logDebug("AsyncReceiveFileManager", "saveFile ");

      int readLength;
      boolean keepReading = true;
      boolean writeAsFile = true;
      boolean useDataConsumer = false;
      // State 0 expects the prefix, 2 the header body and 3 the payload. The cases fall through,
      // so a fully buffered frame is parsed in one pass.
      int headReadState = 0;
      long headLength = 0;
      long leftLength = 0;
      FileInfo2 fileInfo = null;
      while (running) {
        // After compact the position equals the leftover byte count. Leftover data without
        // keepReading means the next frame is already buffered, so no read is made.
        byteBuffer.compact();

        if (byteBuffer.position() == 0 || keepReading) {
          readLength = socketChannel.read(byteBuffer);
          if (readLength <= 0) {
            SolleToLog.logDebug("AsyncReceiveFileManager", "inputStream.read <0 break");
            break;
          }
          keepReading = false;
        } else {
          SolleToLog.logDebug("AsyncReceiveFileManager", "continue read the next file");
        }

        byteBuffer.flip();

        if (!isUserAcknowledged()) {
          SolleToLog.logWarn("AsyncReceiveFileManager", "no user ack, return");
          break;
        }

        switch (headReadState) {
          case 0:
            // Two ints and a long are skipped, then the header length is read. With fewer than 24
            // bytes buffered nothing is consumed and keepReading fetches more.
            if (byteBuffer.remaining() < 24) {
              keepReading = true;
              continue;
            }
            byteBuffer.getInt();
            byteBuffer.getInt();
            byteBuffer.getLong();
            headLength = byteBuffer.getLong();
            // Moving to state 2 here means an incomplete body is retried after the next compact
            // has dropped the consumed prefix.
            headReadState = 2;
          case 2:
            // Needs headLength - 8 bytes. For example, headLength 33 needs 25, which fits location
            // 'a.txt' (4+5), type (4), size (8) and flag (4).
            if (byteBuffer.remaining() < (int) headLength - 8) {
              SolleToLog.logDebug("AsyncReceiveFileManager", "file head :  remaining value < headLength");
              keepReading = true;
              continue;
            }

            String location = readString(byteBuffer);
            int type = byteBuffer.getInt();
            leftLength = byteBuffer.getLong();
            int flag = byteBuffer.getInt();
            // When bits 2 and 4 are both set, for example flag 6, the location is prefixed with
            // SessionKeys.rootDir.
            if ((flag & 2) == 2 && (flag & 4) == 4) {
              location = SessionKeys.rootDir + location;
            }
            fileInfo = new FileInfo2(location);
            fileInfo.setSize(leftLength);
            fileInfo.setType(type);
            fileInfo.setFlag(flag);

            // flag bit 0x10: the payload goes to the data consumer instead of a file
            useDataConsumer = (flag & 0x10) == 0x10;
            if (progressListener != null) {
              progressListener.increaseExpected(leftLength);
            }
            writeAsFile = !useDataConsumer;
            if (writeAsFile) {
              // An empty location, or one with a '..' segment, gets no save path. writeAsFile then
              // becomes false and the payload is consumed without being written.
              String savePath = !TextUtils.isEmpty(location) && !hasParentSegment(location)
                  ? resolveFilePath(location, leftLength, fileInfo) : null;
              fileInfo.setName(savePath);
              writeAsFile = !TextUtils.isEmpty(savePath);
            }

            // When stopped during parsing, the resolved target is opened and closed and its entry
            // deleted. The continue then leaves the loop because running is false.
            if (!running) {
              SolleToLog.logInfo("AsyncReceiveFileManager", "file write close ,mStart = " + running);
              outputFile = fileInfo.openChannel();
              closeOutput();
              SandBoxFileUtils.deleteFileInfo(SolleToApplication.getContext(), fileInfo);
              continue;
            }
            if (handler != null) {
              Message message = handler.obtainMessage(16, fileInfo);
              handler.sendMessage(message);
            }
            SolleToLog.logInfo("AsyncReceiveFileManager", "file request " + FileUtils.maskPath(location) + " length " + leftLength);

            headReadState = 3;

          case 3:
            if (leftLength <= 0) {
              SolleToLog.logDebug("AsyncReceiveFileManager", "file read remaining:" + leftLength);
              if (handler != null) {
                handler.sendMessage(handler.obtainMessage(65536, fileInfo));
              }

              headReadState = 0;
            } else if (byteBuffer.remaining() > 0) {
              // Opened lazily on the first payload bytes and kept across passes until the file
              // completes.
              if (writeAsFile && outputFile == null) {
                outputFile = fileInfo.openChannel();
              }

              // With 3 MiB buffered and 1 MiB left, 1 MiB is written and 2 MiB stay for the next
              // frame. The int cast holds because the buffer is at most 4 MiB.
              int writeRemaining = (int)Math.min(byteBuffer.remaining(), leftLength);
              int startIndex = byteBuffer.position();
              if (writeAsFile) {
                try {
                  if (outputFile != null) {
                    int limit = byteBuffer.limit();
                    // The narrowed limit keeps the write off the next frame's bytes. The loop
                    // repeats because a FileChannel write may take fewer bytes than offered.
                    byteBuffer.limit(startIndex + writeRemaining);
                    for (long remaining = writeRemaining; remaining > 0; ) {
                      remaining -= outputFile.write(byteBuffer);
                    }
                    byteBuffer.limit(limit);
                  } else {
                    SolleToLog.logError("AsyncReceiveFileManager", "write file failed because stream is null");
                    if (handler != null) {
                      handler.sendMessage(handler.obtainMessage(2));
                    }
                  }
                } catch (Exception e) {
                  SolleToLog.logError("AsyncReceiveFileManager", "write file failed.", e);
                  if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(2));
                  }
                  throw new IOException("write file failed", e);
                }
              } else if (dataConsumer != null && useDataConsumer) {
                // The consumer gets the whole backing array, with length set to the buffer
                // position and start set to the chunk size. The array is refilled on later passes.
                FileInfo2.DataBlock dataBlock = new FileInfo2.DataBlock();
                dataBlock.data = byteBuffer.array();
                dataBlock.length = startIndex;
                dataBlock.start = writeRemaining;
                dataConsumer.onStateChange(fileInfo, dataBlock);
              }

              if (progressListener != null) {
                progressListener.addData(1, writeRemaining);
              }

              // Set explicitly because only the file write advances the position; the consumer
              // path and the null-output path do not.
              byteBuffer.position(startIndex + writeRemaining);

              leftLength -= writeRemaining;

              // Closes the output, clears the stream on FileInfo2, posts message 65536 and returns
              // to state 0 so that leftover bytes are parsed as the next prefix.
              if (leftLength == 0) {
                if (outputFile != null) {
                  try {
                    outputFile.close();
                  } catch (IOException ignore) {
                  }
                  fileInfo.setOutputStream(null);
                  outputFile = null;
                }

                if (handler != null) {
                  SolleToLog.logDebug("AsyncReceiveFileManager", "receive finished!");
                  handler.sendMessage(handler.obtainMessage(65536, fileInfo));
                }

                headReadState = 0;
              }
            }
        }
      }
    }
  }

  /**
   * Sets only the flag, so workers stop at their next loop check.
   */
  public void setRunning(boolean start) {
    this.running = start;
  }
}
