/*
 * Turns text lines from the device into ControlUnitModel updates and optionally writes every line
 * to a timestamped log. parseLine treats null as disconnection and pings two watchdogs. It logs
 * the line, drops exact repeats and returns early for several informational prefixes. Otherwise it
 * checks each tag letter in turn and reads a fixed-width field right after the first occurrence of
 * that letter, so one line can update several model values. The first watchdog's timeout sets the
 * mode to -1 (not connected), and the second one's timeout clears the status message, but only
 * while disconnected. stop closes the log and stops both watchdogs.
 */
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageParser {
  private ControlUnitModel cu;
  private Watchdog watchdog, watchdog2;
  private final boolean verbose = false;
  /**
   * This holds the last line parsed. It is reset to "" on disconnection, so the first line after a
   * reconnect is parsed even if it equals the last one before.
   */
  private String s_old = "";
  private PrintWriter logWriter;
  private SimpleDateFormat dateformat 
     = new SimpleDateFormat( "[EEE MMM dd HH:mm:ss.SSS yyyy]", Locale.ENGLISH );  
  private SimpleDateFormat dateformat2 
     = new SimpleDateFormat( "[yyyy-MM-dd-HH-mm-ss]", Locale.ENGLISH );  
  
  /**
   * Field initializers run before the constructor body, so m_timeout_action and m_timeout_action2
   * are already set when the watchdogs are built.
   */
  public MessageParser( ControlUnitModel cu, long timeout, boolean write_to_log ) {
    this.cu=cu;
    watchdog = new Watchdog( m_timeout_action, timeout );
    watchdog2 = new Watchdog( m_timeout_action2, timeout );
    if( write_to_log ) {
      try {
        // The name follows the pattern VFD[yyyy-MM-dd-HH-mm-ss].log. The file is opened in append
        // mode under the relative folder "logfiles". If that fails, logWriter stays null and lines
        // are not logged.
        String logfilename = "VFD" + dateformat2.format( new Date() ) + ".log";
        logWriter = new PrintWriter( new FileWriter( "logfiles/" + logfilename, true ) );
        System.out.println( "Write to: \"" + logfilename + "\"" );
        Toolkit.getDefaultToolkit().beep();
      }
      catch( IOException e ) {
        System.out.println( "Failed to create logfile" );
        logWriter = null;
      }
    }
    else logWriter = null;
  }
  
  public void parseLine( String line ) {
    if( line == null ) {
      // Null is the end-of-input signal, so the mode goes to -1 and parsing stops.
      set_mode_not_connected();
      return;
    }
    watchdog2.ping();
    // lines starting with N, I or Q do not touch the connection watchdog
    if( line.indexOf( 'N' ) != 0 &&
        line.indexOf( 'I' ) != 0 &&
        line.indexOf( 'Q' ) != 0 ) {
      watchdog.ping();
    }

    // Logging happens before the repeat check, so the log keeps every line, repeats included. It
    // is flushed after each line.
    if( logWriter != null ) {
      logWriter.print( dateformat.format( new Date() ) );
      logWriter.print( ' ' );
      logWriter.println( line );
      logWriter.flush();
    }

    if( line.equals( s_old ) ) return;    
    s_old = line;
    
    if( line.startsWith( "ModeList " ) ) {
      // ModeList +0...8:{Off} Continuous Manual Inductive 
      return;
    }
    if( line.startsWith( "ScreenInfo " ) ) {
      // ScreenInfo +0:{6480} 
      return;
    }
    if( line.startsWith( "ScreenText" ) ) {
      // ScreenText
      return;
    }
    if( line.startsWith( "SettingList " ) ) {
      // SettingList +1...11:Sound:Volume:Language:CalKey...
      return;
    }
    if( line.startsWith( "Setting " ) ) {
      // Setting +1 Sound
      return;
    }
    if( line.startsWith( "SettingInfo " ) ) {
      // SettingInfo {0} (0..63 steps)          
      return;
    }
    if( line.startsWith( "Firmware Version " ) ) {
      return;
    }

    if( line.startsWith( "PHONE: " ) ) {
      return;
    }

    // ------------------------
    // Mode             NB: -1 = not connected
    // ------------------------
    // in continuous mode:
    // N15"+37"ns=   -1  ,MPU:   119885  5=0
    // N02"+41"ns=16481917
    // in inductive mode:
    // N02"+38"ns=   -25  4=0
    if( line.startsWith( "N" ) ) {
      // Splitting on '"' puts the quoted parts at the odd indexes. For N02"+41"ns=16481917, line
      // becomes N02ns=16481917 and s_in_quotes becomes +41, so the mode is 0x02. The mode is
      // changed only when it is not already -1, so N lines never end the not-connected state. The
      // shortened line is also what the later tag checks see.
      String s_in_quotes = "";
      if( line.indexOf( '\"' ) >= 0 ) {
        // separate quoted substring from actual line data
        String[] subsets = line.split( "\"" );
        line = "";
        for( int i=0; i<subsets.length; i++ ) {
          if( (i%2) == 0 ) line += subsets[ i ];
          else s_in_quotes += subsets[ i ];
        }
      }
      int n;
      int pos = line.indexOf( 'N' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        if( s_in_quotes.length() > 0 ) {
          if( cu.getMode() != -1 ) cu.setMode( n, s_in_quotes );
        }
        else {
          if( cu.getMode() != -1 ) cu.setMode( n );
        }
      }
      catch( NumberFormatException e ) {
      }
      catch( StringIndexOutOfBoundsException e ) {
      }
    }
    // ------------------------    
    // M   mode
    // ------------------------
    if( line.indexOf( 'M' ) >= 0 ) {
      // Quotes are removed here as well, because the N block changes line only for lines that
      // start with N.
      if( line.indexOf( '\"' ) >= 0 ) {
        // drop quoted substrings from actual line data
        String[] subsets = line.split( "\"" );
        line = "";
        for( int i=0; i<subsets.length; i++ ) {
          if( (i%2) == 0 ) line += subsets[ i ];
        }
      }
      int n;
      int pos = line.indexOf( 'M' ) + 1;
      try {
        // Two hex digits follow the tag, for example M03 gives setMode(3). Unlike the N case there
        // is no -1 check, so an M line can bring the mode back from not connected. Fewer than two
        // characters or non-hex text, such as the "PU" after the M in "MPU", throws and is
        // silently skipped, leaving the value unchanged. The same applies to every two-digit tag
        // below.
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setMode( n );
      }
      catch( NumberFormatException e ) {
      }
      catch( StringIndexOutOfBoundsException e ) {
      }
    }
    // ------------------------
    // C   active coil index
    // ------------------------    
    if( line.indexOf( 'C' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'C' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setActiveCoil( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
    // ------------------------
    // X   cursor position X
    // ------------------------
    // Y   cursor position Y
    // ------------------------    
    if( line.indexOf( 'X' ) >= 0 && line.indexOf( 'Y' ) >= 0 ) {
      int n1, n2;
      int pos1 = line.indexOf( 'X' ) + 1;
      int pos2 = line.indexOf( 'Y' ) + 1;
      try {
        n1 = Integer.parseInt( line.substring( pos1, pos1+2 ), 16 );
        n2 = Integer.parseInt( line.substring( pos2, pos2+2 ), 16 );
        // Each byte is read as a signed two's-complement value. X10 YF0 gives n1 = 16 and n2 = 240
        // - 256 = -16, so the cursor is set to (-16, 32).
        if( n1 >= 128 ) n1 -= 256;
        if( n2 >= 128 ) n2 -= 256;
        cu.setCursorPosition( -n1, -2*n2 );
      }
      catch( NumberFormatException e ) {
      }
      catch( StringIndexOutOfBoundsException e1 ) {
      }      
    }
    // ------------------------
    // S   active sensor coil
    // ------------------------    
    if( line.indexOf( 'S' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'S' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setActiveSensor( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
    // ------------------------
    // B   battery level
    // ------------------------
    if( line.indexOf( 'B' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'B' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setBatteryLevel( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
    // ------------------------
    // R   radio quality
    // ------------------------    
    if( line.indexOf( 'R' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'R' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setRadioQuality( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
    // ------------------------
    // G   modifier key state
    // ------------------------
    if( line.indexOf( 'G' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'G' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setModifierKeys( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }    
    // ------------------------
    // W   raw data 0
    // H   raw data 1
    // D   base level
    // ------------------------
    if( line.indexOf( 'W' ) >= 0 ) {
      // setRawData is called whenever a W is present. A raw field missing or shorter than 36
      // characters is passed as "", and base stays 200 when D is absent or invalid.
      String rawdata0 = "";
      String rawdata1 = "";
      int base = 200;
      int pos = line.indexOf( 'W' ) + 1;
      try {
        rawdata0 = line.substring( pos, pos+36 );
      }
      catch( StringIndexOutOfBoundsException e1 ) {
      } 
      if( line.indexOf( 'H' ) >= 0 ) {
        pos = line.indexOf( 'H' ) + 1;
        try {
          rawdata1 = line.substring( pos, pos+36 );
        }
        catch( StringIndexOutOfBoundsException e1 ) {
        }
      }        
      if( line.indexOf( 'D' ) >= 0 ) {
        pos = line.indexOf( 'D' ) + 1;
        try {
          base = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        }
        catch( NumberFormatException e1 ) {
        }
        catch( StringIndexOutOfBoundsException e1 ) {
        }
      }
      cu.setRawData( rawdata0, rawdata1, base );
    }    
    // ------------------------
    // A   sensor range
    // ------------------------    
    if( line.indexOf( 'A' ) >= 0 ) {
      String range;
      int pos = line.indexOf( 'A' ) + 1;
      try {
        // The range is set only when all 36 characters after A are present.
        range = line.substring( pos, pos+36 );
        cu.setSensorRange( range );
      }
      catch( StringIndexOutOfBoundsException e1 ) {
      } 
    }
    // ------------------------
    // T   temperature
    // ------------------------
    if( line.indexOf( 'T' ) >= 0 ) {
      int temp;
      int pos = line.indexOf( 'T' ) + 1;
      try {
        temp = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setTemperature( temp );
      } 
      catch( NumberFormatException e1 ) {
      }
      catch( StringIndexOutOfBoundsException e1 ) {
      }
    }
    // ------------------------
    // K   key pressed
    // ------------------------
    if( line.indexOf( 'K' ) >= 0 ) {
      int n;
      int pos = line.indexOf( 'K' ) + 1;
      try {
        n = Integer.parseInt( line.substring( pos, pos+2 ), 16 );
        cu.setKeyState( n );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }    
    // ------------------------
    // Q   radio monitor data
    // ------------------------
    if( line.indexOf( 'Q' ) >= 0 ) {
      int bugmode=0, select=0, gain=0, detector=0;
      int pos = line.indexOf( 'Q' ) + 1;
      try {
        // The four hex bytes are applied together or not at all, because any parse failure skips
        // setRadioMonitorData.
        bugmode = Integer.parseInt( line.substring(pos+0, pos+2), 16 );
        select  = Integer.parseInt( line.substring(pos+2, pos+4), 16 );
        gain    = Integer.parseInt( line.substring(pos+4, pos+6), 16 );
        detector= Integer.parseInt( line.substring(pos+6, pos+8), 16 );
        cu.setRadioMonitorData( bugmode, select, gain, detector );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
    // ------------------------
    // I   status flags
    // ------------------------
    if( line.indexOf( 'I' ) >= 0 ) {
      int statusflags=0;
      int pos = line.indexOf( 'I' ) + 1;
      try {
        int i_hi = Integer.parseInt( line.substring(pos+0, pos+2), 16 );
        int i_lo = Integer.parseInt( line.substring(pos+2, pos+4), 16 );
        // The four hex digits are read high byte first. For example, I0102 gives 1*256 + 2 = 258.
        statusflags = i_lo + 256*i_hi;
        cu.setStatusFlags( statusflags );
      }
      catch( NumberFormatException e ) {
      } 
      catch( StringIndexOutOfBoundsException e ) {
      }      
    }
  } 
  
  public void set_mode_not_connected() {
    // Clearing s_old makes sure the next line is parsed even if it repeats the last one. This is
    // reached from null input and from the first watchdog's timeout.
    s_old = "";
    cu.setMode( -1 ); // not connected    
  }
  
  public void clear_red_status_message() {
    // The status message is cleared only while the unit is marked not connected (mode -1).
    if( cu.getMode()==-1 ) {
      cu.clearMPUST();
    }
  }
  
  public void stop() {
    if( logWriter != null ) {
      // The log is flushed and closed before the watchdogs are stopped.
      logWriter.flush();
      logWriter.close();
    }
    watchdog2.stop();
    watchdog.stop();
  }
  
  /**
   * These actions are the only link from the watchdogs back into the parser, and each runs on its
   * watchdog's timeout.
   */
  private WatchdogAction m_timeout_action 
                            = new WatchdogAction() {
    @Override
    public void onTimeout() {
      set_mode_not_connected();
    }
  };
  private WatchdogAction m_timeout_action2 
                            = new WatchdogAction() {
    @Override
    public void onTimeout() {
      clear_red_status_message();
    }
  };
}
