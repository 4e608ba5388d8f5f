package http.server;

import app.share.SolleToLog;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import transfer.TransferListener;

/**
 * This is a raw SimpleChannelInboundHandler, so channelRead0 gets an Object and casts it to
 * HttpObject. Any other message type throws ClassCastException, which reaches exceptionCaught.
 */
public class HttpServerHandler extends SimpleChannelInboundHandler {
    public TransferListener owner;
    public final String tag;
    public HttpServerHandler(TransferListener owner,String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    public void handleRead(ChannelHandlerContext ctx, HttpObject msg) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server read0 http msg");
        // This runs before validation, so rejected messages still update the channel.
        owner.getTransferChannel().bindChannel(ctx.channel(), 2);
        if (!isValidRequest(msg)) {
            return;
        }
        dispatchRequest((HttpRequest) msg, ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server channelActive");
        owner.getTransferChannel().bindChannel(ctx.channel(), 2);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server channelInactive");
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
        handleRead(ctx, (HttpObject) msg);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        SolleToLog.logDebug("fenroRexServerHandler", "channelReadComplete");
    }


    /**
     * Only successfully decoded HttpRequests pass. A URI of exactly "/" or starting with
     * "/websocket" is refused, as are WebSocket frames and other HttpObjects such as body chunks.
     * A false result sends no response.
     */
    public final boolean isValidRequest(HttpObject msg) {
        if (msg != null && msg.getDecoderResult().isSuccess()) {
            if (msg instanceof WebSocketFrame) {
                SolleToLog.logError("fenroRexServerHandler", "Error, websocket request!");
                return false;
            } else if (msg instanceof HttpRequest) {
                String requestUri = ((HttpRequest) msg).getUri();
                if (requestUri.startsWith("/websocket") || requestUri.equals("/")) {
                    SolleToLog.logDebug("fenroRexServerHandler", "websocket request not support!");
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            SolleToLog.logError("fenroRexServerHandler", "Error, request not success request!");
            return false;
        }
    }

    public final void dispatchRequest(HttpRequest request, ChannelHandlerContext ctx) {
        // tag is passed as the rootPath argument of handleRequest.
        HttpRequestManager.getInstance().handleRequest(ctx, request, owner,tag);
    }

    /**
     * Any exception in this handler closes the connection.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server exceptionCaught" + cause.toString());
        ctx.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server handlerAdded");
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        SolleToLog.logDebug("fenroRexServerHandler", "http server handlerRemoved");
    }
}
