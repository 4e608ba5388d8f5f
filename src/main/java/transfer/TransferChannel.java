package transfer;

import android.os.Handler;

import io.netty.channel.Channel;

/**
 * bindChannel and getChannel both key netty channels by the same connectId.
 */
public interface TransferChannel {

    /**
     * 添加监听
     */
    void addListener(TransferListener transferListener);

    /**
     * 发送消息
     */
    void sendMessage(TransferMessage transferMessage);

    /**
     * 发送请求
     */
    void sendRequest(TransferMessage transferMessage);

    /**
     * handler
     */
    Handler getHandler();

    /**
     * 释放channel
     */
    void destroy();


    void bindChannel(Channel channel, int connectId);

    Channel getChannel(int connectId);

}
