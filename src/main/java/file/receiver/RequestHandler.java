/*
 * Contract for a handler that follows a transfer session's lifecycle, serves Netty HTTP requests,
 * and sends and receives TransferMessage objects.
 */
package file.receiver;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpRequest;

public interface RequestHandler {
    void onOpen();

    void onClose();

    void onPause();

    void onResume();

    void handleHttpRequest(ChannelHandlerContext ctx, final HttpRequest req);

    void onFinish();

    void sendMessage(TransferMessage msg);

    void receiveMessage(TransferMessage msg);
}
