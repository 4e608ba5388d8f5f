package transfer;

/**
 * 数据传输的监听
 */
public interface TransferListener {

    /**
     * 打开连接时调用
     */
    void onStart();

    /**
     * 传输消息
     * @param transferMessage 传输消息
     */
    void onMessage(TransferMessage transferMessage);

    /**
     * 发送消息
     *
     * @param transferMessage 发送的消息
     */
    void onSend(TransferMessage transferMessage);

    /**
     * 释放连接时调用
     */
    void onStop();

    /**
     * 连接异常调用
     */
    void onError();

    /**
     * Declared apart from onStop and onError, so finishing and closing or failing are reported
     * separately.
     */
    void onFinish();

    TransferChannel getTransferChannel();

}
