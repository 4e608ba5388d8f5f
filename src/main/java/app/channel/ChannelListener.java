package app.channel;

import app.protocol.ShareMessage;

/**
 * Socket连接相关事件监听
 */
public interface ChannelListener {

    /**
     * 限流信息更新
     *
     * @param limitRate 限流值
     */
    void onRateLimitChanged(int limitRate);

    /**
     * socket 连接成功
     */
    void onConnect();

    /**
     * socket连接失败
     */
    void onFailure();

    /**
     * socket被关闭
     */
    void onDisconnect();

    /**
     * 消息内容解析回调
     *
     * @param message 接收的消息
     */
    void onMessage(ShareMessage message);
}
