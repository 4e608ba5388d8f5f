package net.valrenia;

import io.netty.channel.socket.InternetProtocolFamily;
import io.netty.util.internal.PlatformDependent;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ProtocolFamily;
import java.net.StandardProtocolFamily;
import java.nio.channels.Channel;
import java.nio.channels.spi.SelectorProvider;

public abstract class ProtocolFamilyChannels {
   
   public static final InternalLogger LOGGER = InternalLoggerFactory.getInstance(ProtocolFamilyChannels.class);

   public static Method findProviderMethod(String name) {
      // The ProtocolFamily overloads of SelectorProvider exist only from Java 15, so older
      // runtimes get null without a lookup.
      if(PlatformDependent.javaVersion() >= 15) {
         try {
            return SelectorProvider.class.getMethod(name, new Class[]{ProtocolFamily.class});
         } catch (Throwable e) {
            LOGGER.debug("SelectorProvider.{}(ProtocolFamily) not available, will use default", name, e);
            return null;
         }
      } else {
         return null;
      }
   }

   public static Channel openChannel(Method m, SelectorProvider provider, InternetProtocolFamily family) throws IOException {
      // A null result, from a null family or a null method, tells callers to open the channel the
      // default way.
      return family != null?openChannelWith(m, provider, ProtocolFamilyConverter.convert(family)):null;
   }

   public static Channel openChannelWith(Method m, SelectorProvider provider, Object family) throws IOException {
      if(family != null && m != null) {
         try {
            return (Channel)m.invoke(provider, new Object[]{family});
         } catch (InvocationTargetException e) {
            throw new IOException(e);
         } catch (IllegalAccessException e) {
            throw new IOException(e);
         }
      } else {
         return null;
      }
   }

   public static Channel openUnixChannel(Method m, SelectorProvider provider) throws IOException {
      // UNIX is looked up by name because the constant exists only from Java 16; valueOf throws
      // IllegalArgumentException on older runtimes.
      return openChannelWith(m, provider, StandardProtocolFamily.valueOf("UNIX"));
   }
}
