/*
 * Holds one log message with its category bit and severity level, and renders it as text. When
 * built from a throwable, the message comes from its getMessage. toString writes the category
 * name, then the level name, each in brackets, then the message.
 */
package navbuilder.sdk;

public final class LogEntry {

   private String message;

   private byte level;

   private Throwable throwable;

   private long category;


   public LogEntry(String text, long logCategory, byte logLevel) {
      this.category = logCategory;
      this.level = logLevel;
      this.message = text;
      System.currentTimeMillis();
   }

   public LogEntry(Throwable error, long logCategory, byte logLevel) {
      this.category = logCategory;
      this.level = logLevel;
      this.throwable = error;
      // The message can be null when the throwable carries none, and toString then prints "null".
      this.message = error.getMessage();
      System.currentTimeMillis();
   }

   public final Throwable getThrowable() {
      return this.throwable;
   }

   public final String toString() {
      // Each named category is a single bit and is matched exactly, so an unnamed value, including
      // a mix of bits, prints as its decimal number. Category 256 with level 4 and message "tile
      // missing" gives "[ Map ] [ Warning ] tile missing".
      StringBuffer buffer = (new StringBuffer("[ ")).append(this.category == 524288L?"Application":(this.category == 9007199254740992L?"Audio":(this.category == Long.MIN_VALUE?"Common":(this.category == 32L?"Event Search":(this.category == 16384L?"Fileset":(this.category == 4L?"Fuel Search":(this.category == 1L?"Geocode":(this.category == 4503599627370496L?"GPS":(this.category == 2L?"Local Search":(this.category == 256L?"Map":(this.category == 8192L?"Place Messaging":(this.category == 16L?"Movie Search":(this.category == 1024L?"Navigation":(this.category == 2048L?"Announcement":(this.category == 1125899906842624L?"Network":(this.category == 131072L?"Paid Search":(this.category == 1152921504606846976L?"Request":(this.category == 2305843009213693952L?"SDK":(this.category == 32768L?"SMS":(this.category == 2251799813685248L?"Store":(this.category == 65536L?"Sync":(this.category == 64L?"Theater Search":(this.category == 4611686018427387904L?"TPS":(this.category == 512L?"Traffic":(this.category == 262144L?"UI":(this.category == 4096L?"Vector Tiles":(this.category == 128L?"Venue Search":(this.category == 8L?"Weather Search":(this.category == 1048576L?"QA Logging":(this.category == 2097152L?"MOTD":(this.category == 4194304L?"ASR":(this.category == 8388608L?"Auth":(this.category == 16777216L?"Analytics":(this.category == 33554432L?"DataStore":(this.category == 67108864L?"Cache":(this.category == 2147483648L?"Memory Profiling":(this.category == 4294967296L?"Speed Profiling":(this.category == 536870912L?"Touch":(this.category == 134217728L?"Settings":(this.category == 268435456L?"TileMaps":(this.category == 1073741824L?"Profile":(this.category == 34359738368L?"CellID":(this.category == 68719476736L?"Metadata":(this.category == 137438953472L?"System Test":(this.category == 274877906944L?"Enhanced Data Manager":(this.category == 1099511627776L?"Download Manager":String.valueOf(this.category))))))))))))))))))))))))))))))))))))))))))))))).append(" ] ").append("[ ");
      String levelName = "";
      // Only levels 1, 2, 4 and 8 have names; any other level leaves the name empty and prints as
      // "[  ]".
      switch(this.level) {
      case 1:
         levelName = "Error";
         break;
      case 2:
         levelName = "Severe";
         break;
      case 3:
      case 5:
      case 6:
      case 7:
      default:
         break;
      case 4:
         levelName = "Warning";
         break;
      case 8:
         levelName = "Informational";
      }

      return buffer.append(levelName).append(" ] ").append(this.message).toString();
   }
}
