package app.zipstream;

/**
 * FileChunkedInput calls these on whichever thread constructs, reads or closes it. It also calls
 * onFileFinished at the end of every readChunk.
 */
public interface FileChunkListener {
    void onStart();      // 创建分片输入时回调
    void onBytesWritten(long written);  // 文件发送增量更新
    void onFileFinished();  // 单个文件写入完成或一个分片读取结束
    void onStopped();    // 发送停止
}
