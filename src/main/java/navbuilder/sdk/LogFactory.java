/*
 * Eagerly created singleton holding seven public int settings. They start at 0 and any caller can
 * change them.
 */
package navbuilder.sdk;

public final class LogFactory {

   private static LogFactory instance = new LogFactory();
   public int settingA;
   public int settingB;
   public int settingC;
   public int settingD;
   public int settingE;
   public int settingF;
   public int settingG;

   private LogFactory() {
   }

   public static LogFactory getInstance() {
      return instance;
   }

}
