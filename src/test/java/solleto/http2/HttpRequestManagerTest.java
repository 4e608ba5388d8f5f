package solleto.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Mac side's and the phone-to-phone HTTP requests: a GET on a path that no route serves is
 * answered, not left open.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    @Test
    public void getOnAnUnservedPathIsAnswered() {
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());

        HttpRequestManager.getInstance().handleRequest(channel.pipeline().firstContext(),
                new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/versionNegotiation"));
        FullHttpResponse response = channel.readOutbound();

        assertNotNull(response);
        assertEquals(HttpResponseStatus.BAD_REQUEST, response.status());
    }

    /** The same GET first on a connection to the phone-to-phone HTTP server, after its reset for a new send. */
    @Test
    public void getOnAnUnservedPathIsAnsweredByTheP2pServer() {
        EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
        httpserver.HttpRequestManager.getInstance().reset();

        httpserver.HttpRequestManager.getInstance().handleRequest(channel.pipeline().firstContext(),
                new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/versionNegotiation"));
        FullHttpResponse response = channel.readOutbound();

        assertNotNull(response);
        assertEquals(HttpResponseStatus.BAD_REQUEST, response.status());
    }
}
