package app.share;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Builds a 64-hex-character id from the SHA-256 of "host:millis:randomLong". The host name is
 * resolved once, when the class loads.
 */
public class RandomGuid {
   public static String hostName = "null";
   public static SecureRandom myRand = new SecureRandom();
   public String seed = "";
   public String guid = "";

   static {
      // If the lookup fails, hostName keeps the literal text "null" and generation still proceeds.
      try {
         InetAddress localHost = InetAddress.getLocalHost();
         hostName = localHost.toString();
      } catch (UnknownHostException e) {
         Logger2.logError("RandomGUID", e.toString());
      } catch (Exception e) {
         Logger2.logError("RandomGUID", e.toString());
      }
   }

   public RandomGuid() {
      this.generate();
   }

   public final void generate() {
      StringBuilder sbToken = new StringBuilder(128);

      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         long time = System.currentTimeMillis();
         long rand = myRand.nextLong();
         this.seed = sbToken.append(hostName).append(":").append(time).append(":").append(rand).toString();
         digest.update(this.seed.getBytes(StandardCharsets.UTF_8));
          byte[] hash = digest.digest();
          StringBuilder sb = new StringBuilder(32);
          for (byte b : hash) {
              // Masking turns a signed byte into 0..255, e.g. (byte)-1 becomes 255, then "ff".
              // Values below 16 get a leading zero, so every byte yields exactly two characters.
              int hex = b & 255;
              if (hex < 16) {
                  sb.append('0');
              }
              sb.append(Integer.toHexString(hex));
          }
          this.guid = sb.toString();
      } catch (Exception e) {
         // Fallback id is the millisecond time written twice, e.g. 13 digits give 26 characters.
         // That is still long enough for the 20-character slicing below.
         long time = System.currentTimeMillis();
         this.guid = "" + time + time;
      }

   }

   public static String create() {
      return (new RandomGuid()).toUnderscoreString();
   }

   /**
    * Groups as 8-4-4-4-rest. With a 64-character hash the last group is 44 characters long. guid
    * must be at least 20 characters or substring throws.
    */
   public String toString() {
      String raw = this.guid.toUpperCase(Locale.getDefault());
      return (new StringBuilder(64)).append(raw.substring(0, 8)).append("-").append(raw.substring(8, 12)).append("-").append(raw.substring(12, 16)).append("-").append(raw.substring(16, 20)).append("-").append(raw.substring(20)).toString();
   }

   public String toUnderscoreString() {
      String raw = this.guid.toUpperCase(Locale.getDefault());
      return new StringBuilder(64)
              .append(raw, 0, 8).append("_")
              .append(raw, 8, 12).append("_")
              .append(raw, 12, 16).append("_")
              .append(raw, 16, 20).append("_")
              .append(raw.substring(20))
              .toString();
   }
}
