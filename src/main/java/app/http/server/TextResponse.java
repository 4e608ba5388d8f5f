/*
 * Sends a string as a complete UTF-8 plain-text 200 response and closes the connection once it is
 * written.
 */
package app.http.server;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.util.CharsetUtil;

public class TextResponse {
  public String text;
  public TextResponse(String text) {
    this.text = text;
  }

  public void writeResponse(ChannelHandlerContext channelHandlerContext, HttpRequest request) {
    ByteBuf byteBuf = Unpooled.copiedBuffer(text, CharsetUtil.UTF_8);
    HttpMessage httpResponse = new DefaultFullHttpResponse(request.getProtocolVersion(), HttpResponseStatus.OK, byteBuf);
    httpResponse.headers().set("Content-Type", "text/plain; charset=UTF-8");
    // The length comes from the encoded buffer, so it counts UTF-8 bytes rather than characters:
    // "é" gives 2.
    httpResponse.headers().set("Content-Length", byteBuf.readableBytes());
    channelHandlerContext.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
  }
}
