/*
 * Reads and writes config.properties in the working directory through java.util.Properties. Typed
 * getters parse each key and fall back to a built-in default, so load() should run before they are
 * used. save() writes every current property, including a PortName changed by setPortName.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The settings in ./config.properties. A missing file or key leaves the default of the shipped
 * config.properties.
 */
public class ConfigProperties {
  private static final String FILENAME = "config.properties";
  private Properties props = new Properties();

  public void load() {
    try {
      // A missing or unreadable file is only printed, leaving the properties empty so that every
      // getter returns its default.
      FileInputStream in = new FileInputStream( FILENAME );
      props.load( in );
      in.close();
    }
    catch( IOException e ) {
      System.out.println( "Failed to read " + FILENAME + ": " + e.getMessage() );
    }
  }

  public void save() throws IOException {
    FileOutputStream out = new FileOutputStream( FILENAME );
    props.store( out, "GraphicsTester settings" );
    out.close();
  }

  private String get( String key, String def ) {
    // Both the stored value and the default are trimmed.
    return props.getProperty( key, def ).trim();
  }

  private long getLong( String key, long def ) {
    try {
      // A present but bad value gives the default, e.g. "TimeOut = abc" or an empty "TimeOut="
      // both make getTimeOut return 3000.
      return Long.parseLong( get( key, "" + def ) );
    }
    catch( NumberFormatException e ) {
      return def;
    }
  }

  public String getPortName() { return get( "PortName", "ttyUSB0" ); }
  public void setPortName( String name ) { props.setProperty( "PortName", name ); }
  public long getTimeOut() { return getLong( "TimeOut", 3000 ); }
  public long getReopen() { return getLong( "Reopen", 5000 ); }
  /**
   * parseBoolean is true only for "true" in any case, so "yes" or "1" reads as false.
   */
  public boolean getUseGames() { return Boolean.parseBoolean( get( "UseGames", "false" ) ); }
  public boolean getWriteToLog() { return Boolean.parseBoolean( get( "WriteToLog", "false" ) ); }
  public boolean getUseSound() { return Boolean.parseBoolean( get( "UseSound", "true" ) ); }
  public String getWebBrowser() { return get( "WebBrowser", "firefox" ); }
  /**
   * The cast keeps the low 32 bits, e.g. 4294967297 becomes 1.
   */
  public int getInputDevice() { return (int)getLong( "InputDevice", 0 ); }
}
