package app.channel;

import app.protocol.ShareMessage;

/**
 * Socket连接事件监听
 */
public abstract class ChannelListenerAdapter implements ChannelListener {

    /**
     * 当限速值发生改变，需要更新外部的限流信息。
     *
     * @param limitRate 当前设置的限速
     */
    @Override
    public void onRateLimitChanged(int limitRate) {
        // do nothing
    }

    /**
     * 通道失败。
     */
    @Override
    public void onFailure() {
        // do nothing
    }

    /**
     * 消息到达监听回调
     *
     * @param message 接收的消息
     */
    @Override
    public void onMessage(ShareMessage message) {
        // do nothing
    }

}
