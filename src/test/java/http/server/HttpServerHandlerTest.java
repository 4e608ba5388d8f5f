/*
 * Drives three Netty handlers on EmbeddedChannel without a socket: writeInbound feeds a request or
 * frame in, and readOutbound returns what the handler wrote. The HTTP and WebSocket handlers each
 * get a FenroRexMessageManager whose NettyServer transfer carries the same task id as the handler,
 * while FileResponse is called through a bare adapter with no owner at all.
 */
package http.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.http.FileResponse;
import app.websocket.WebSocketServerHandler;

import app.fenrorex.FenroRexMessageManager;
import app.netty.NettyServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The iPhone's HTTP requests: only GET is served; anything else gets 400 and the connection is
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerHandlerTest {

    @Test
    public void postIsRefusedAndClosed() {
        FenroRexMessageManager owner = new FenroRexMessageManager();
        // The URL below names this same task id, so the request points at a known task and only
        // its method is unusual.
        owner.setTransfer(new NettyServer("post-task"));
        EmbeddedChannel channel = new EmbeddedChannel(new HttpServerHandler(owner, "post-task"));

        channel.writeInbound(new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/download?taskId=post-task"));
        // The cast expects the whole reply as a single outbound message.
        FullHttpResponse response = channel.readOutbound();

        assertEquals(HttpResponseStatus.BAD_REQUEST, response.status());
        // A closed channel shows the handler closed the connection after writing the 400.
        assertFalse(channel.isOpen());
    }

    @Test
    public void downloadWithoutTaskIsAnsweredNotFound() {
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                // EmbeddedChannel passes the written DefaultFullHttpRequest through as is, so the
                // cast holds.
                new FileResponse().handleRequest(ctx, (HttpRequest) msg);
            }
        });

        channel.writeInbound(new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/download"));
        FullHttpResponse response = channel.readOutbound();

        assertEquals(HttpResponseStatus.NOT_FOUND, response.status());
    }

    @Test
    public void frameFromThePeerIsReleased() {
        FenroRexMessageManager owner = new FenroRexMessageManager();
        owner.setTransfer(new NettyServer("frame-task"));
        EmbeddedChannel channel = new EmbeddedChannel(new WebSocketServerHandler(owner, "frame-task"));
        // A new buffer starts with a reference count of 1.
        BinaryWebSocketFrame frame = new BinaryWebSocketFrame(Unpooled.buffer().writeByte(1));

        channel.writeInbound(frame);

        // One release takes the count from 1 to 0, so 0 shows the handler released the frame it
        // read.
        assertEquals(0, frame.refCnt());
    }
}
