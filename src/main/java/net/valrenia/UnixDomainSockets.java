package net.valrenia;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketAddress;
import java.nio.file.Path;

public abstract class UnixDomainSockets {
   
   public static final Method getPathMethod;
   
   public static final Method ofMethod;

   public static void deleteSocketFile(SocketAddress addr) {
      // Null here means the address class could not be resolved, so the call fails with an
      // exception instead of leaving the socket file behind unnoticed.
      if(getPathMethod == null) {
         throw new IllegalStateException();
      } else {
         try {
            Path path = (Path)getPathMethod.invoke(addr);
            if(path != null) {
               // The boolean result is ignored, so a file that is already gone is not an error.
               path.toFile().delete();
            }

         } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
         } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
         }
      }
   }

   // Resolved reflectively; both stay null when java.net.UnixDomainSocketAddress is unavailable.
   static {
      Method of = null;
      Method getPath = null;

      try {
         Class<?> socketAddressClass = Class.forName("java.net.UnixDomainSocketAddress");
         of = socketAddressClass.getMethod("of", new Class[]{String.class});
         getPath = socketAddressClass.getMethod("getPath");
      } catch (Throwable e) {
         of = null;
      }

      ofMethod = of;
      getPathMethod = getPath;
   }
}
