/*
 * Application entry point that prepares the working directory and then connects the device data
 * path to the user interface. main first copies bundled classpath files to disk when they are
 * missing: config.properties, the .swf games and, on a 32-bit JVM under Windows, win32com.dll. It
 * then reads the settings and builds the model, optional games folder and sound manager, parser,
 * console and window. Last, it opens the configured port and starts a MessageBuffer and an
 * IOPortReader, which pass data on to the parser. The steps depend on their order: the config file
 * must exist before load(), and the games folder must exist before games are written into it.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GraphicsTester {
  public static void main( String[] args ) throws Exception, IOException {
    String s1;
    // This only affects frames created afterwards, so it has to run before ApplicationWindow and
    // ConsoleWindow are constructed.
    JFrame.setDefaultLookAndFeelDecorated(true);    
    String separator = System.getProperty( "file.separator" );
    // extract resource file "config.properties" if required
    s1 = "." + separator + "config.properties";
    // The file is copied only when absent, so an existing config in the working directory is kept.
    // A failed copy is only printed, and loading still goes ahead.
    if( !new File( s1 ).exists() ) {
      try {
        extractResource( "config.properties" );
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
    }
    // read out properties
    ConfigProperties cprop = new ConfigProperties();
    // Loading happens after the extraction above, so a freshly copied file is the one that gets
    // read.
    cprop.load();
    long timeout = cprop.getTimeOut();
    long reopen = cprop.getReopen();
    boolean usegames = cprop.getUseGames();
    boolean writetolog = cprop.getWriteToLog();
    boolean usesound = cprop.getUseSound();
    String webBrowser = cprop.getWebBrowser();
    // extract flash games from resource file if required
    if( usegames ) {
      File f = new File( "games" );
      // Games are extracted only when the folder does not exist yet, so an existing folder, even
      // an empty one, skips extraction entirely. The folder is created first because entry names
      // such as "games/x.swf" are written to "./games/x.swf".
      if( !f.exists() ) {
        try {
          f.mkdir();
          String[] games = get_archive_game_files( "games" );
          // Each game is copied in its own try block, so one failing entry does not stop the
          // others.
          for( int i=0; i<games.length; i++ ) {
            System.out.println( "Extracting game " + games[i] );
            try {
              extractResource( games[i] );
            }
            catch( Exception e ) {
              e.printStackTrace();
            }
          }
        }
        catch( Exception e ) {
          e.printStackTrace();
        }
      }
      // The folder is checked again because mkdir may not have created it. When it exists, sweep1
      // and then sweep2 run on every start, not only after extraction.
      if( f.exists() ) {
        gamelist.sweep1( "games" );
        gamelist.sweep2( "games" );
      }
    }
    // create folder "logfiles" if required and logging is enabled
    if( writetolog ) {
      File f = new File( "logfiles" );
      if( !f.exists() ) {
        try {
          f.mkdir();
        }
        catch( Exception e ) {
          e.printStackTrace();
        }
      }
    }
    // create all objects
    ControlUnitModel cu = new ControlUnitModel();
    GamesFolder gf = null;
    if( usegames ) {
      // gf and sm stay null when the feature is disabled in the config, and they are passed to
      // ApplicationWindow that way.
      gf = new GamesFolder( "games", webBrowser );
    }
    SoundManager sm = null;
    if( usesound ) {
      sm = new SoundManager();
    }
    // The same buffer instance is given to both the window and the port reader.
    BoundedBuffer bb = new BoundedBuffer( 20 );
    // The timeout drives the parser's two watchdogs. With logging on, the constructor opens the
    // log file right away.
    MessageParser mp = new MessageParser( cu, timeout, writetolog );
    new ConsoleWindow( cu );
    // create and show application window
    ApplicationWindow window = new ApplicationWindow( cu, gf, sm, bb, cprop );
    // check if 32-bit JVM and win32com.dll is present if OS = Windows
    if( OperatingSystem.isWindows() ) {
      // if Java Runtime Environment is 32 bit (x86) extract library "win32com.dll" on demand
      if( OperatingSystem.is32bitJVM_detected() ) {
        // After the extraction attempt the file is tested again, so a failed copy shows an error
        // dialog. Startup still continues either way.
        s1 = "." + separator + "win32com.dll";
        if( !new File(s1).exists() ) {
          try {
            extractResource( "win32com.dll" );
          }
          catch( Exception e ) {
            e.printStackTrace();
          }
        }
        if( !new File(s1).exists() ) {
          JOptionPane.showMessageDialog( window,
              "File \"win32com.dll\" not found !", 
              "Error", 
              JOptionPane.ERROR_MESSAGE );
        }
      }
      // if Java Runtime Environment is neither 32 bit nor 64 bit display
      // a warning message
      else if( !OperatingSystem.is64bitJVM_detected() ) {
        // This is reached only when no 32-bit JVM is detected, and it warns only if 64 bits are
        // not detected either.
        JOptionPane.showMessageDialog( window,
            "A 32 bit (x86) or 64 bit "+
            "JRE installation is required for using serial ports.", 
            "Java Runtime Environment", 
            JOptionPane.WARNING_MESSAGE );        
      }
    }
    // get list of available serial ports
    ComputerInfo ci = new ComputerInfo();
    IOPortList ports = null;
    try {
      ports = ci.getIOPorts();
    } 
    catch( IOException e ) {
      // With an empty list, the configured name is not found below and becomes an InvalidIOPort.
      ports = new IOPortList(); // create empty list
      e.printStackTrace();
    } 
    // create port for the configured serial port and open it
    String portname = cprop.getPortName();
    // indexOf returns -1 when no listed port has this name. For example, if "COM3" is configured
    // but absent, an InvalidIOPort("COM3") is created and appended, so the menu still shows it as
    // selected.
    int portindex = ports.indexOf( portname );
    IOPort port;
    if( portindex >= 0 ) {
      port = ports.elementAt( portindex );
    }
    else {
      port = new InvalidIOPort( portname );
    }
    port.setSelected( true ); // select used port in menu
    if( portindex < 0 ) {
      ports.add( port );
    }
    try {
      // If open() throws, the buffer and reader are never started, and the window runs without
      // device data after showing the error.
      port.open();
      MessageBuffer mb = new MessageBuffer( mp );
      IOPortReader comreader = new IOPortReader( mb, bb, port, reopen, false );
      mb.start();
      comreader.start();
    }
    catch( Exception e ) {
      System.out.println( e.getMessage() );
      JOptionPane.showMessageDialog( window,
          e.getMessage(),
          "Error opening port", 
          JOptionPane.ERROR_MESSAGE );
    }
  } // end of main

  /**
   * Looks up the name at the classpath root (leading "/") and copies it byte for byte into the
   * working directory under the same relative path. For example, "games/a.swf" becomes
   * "./games/a.swf". A missing resource throws before any output file is created.
   */
  private static void extractResource( String s ) throws Exception {
    InputStream in;
    OutputStream out = null;
    String s1;
    // copy file
    s1 = s.trim();
    in = GraphicsTester.class.getResourceAsStream( "/" + s1 );
    if( in == null ) throw new Exception( "Resource " + s1 + " not found" );
    s1 = System.getProperty( "file.separator" );
    try {
      out = new FileOutputStream( "." + s1 + s.trim() );
      byte[] buffer = new byte[1024];
      int len = in.read( buffer );
      // read returns -1 at end of stream, and any value that is not positive ends the copy.
      while( len > 0 ) {
        out.write( buffer, 0, len );
        len = in.read( buffer );
      }
    }
    finally {
      // close streams, also when the copy failed
      in.close();
      if( out != null ) out.close();
    }
  }

  /**
   * Reads a classpath resource as text, one array element per line. A missing resource gives an
   * empty array. A read error stops at the lines read so far, and those lines are still returned.
   */
  public static String[] getResourceDirList( String ressource_name ) {
    InputStream is = GraphicsTester.class.getResourceAsStream( ressource_name );
    System.out.println( "ressource_name: " + ressource_name );    
    
    if( is == null ) {
      System.out.println( "null returned" ); 
      return new String[0];
    }
    System.out.println( is );
    
    BufferedReader br = new BufferedReader( new InputStreamReader( is ) );
    String line;
    Vector<String> elements = new Vector<String>();   
    
    try {
      while( (line = br.readLine()) != null ) {
        System.out.println( line );
        elements.add( line );
      }
      br.close();
    } 
    catch( IOException e ) {
      e.printStackTrace();
    }
    
    String[] result = new String[elements.size()];
    for( int i=0; i<elements.size(); i++ ) {
      result[i] = elements.elementAt( i );
    }
    return result;
  }    
  
  /**
   * Scans the JAR holding JarTester's code and returns the names of entries under dir_name + "/"
   * that end in ".swf". For dir "games", "games/a.swf" is kept, while "games/readme.txt" and
   * "other/games/b.swf" are not. The result is empty when the code is not run from a ".jar" or
   * reading fails.
   */
  public static String[] get_archive_game_files( String dir_name ) {
    String files[];
    dir_name = dir_name.trim();
    Vector<String> elements = new Vector<String>();   
    // get a reference to our jar
    URL myjar = null;
    CodeSource src = JarTester.class.getProtectionDomain().getCodeSource();
    if (src != null) {
        myjar = src.getLocation();
    }
    if (myjar != null) {
      // only look inside when running from a JAR file
      if (myjar.toString().endsWith(".jar")) {
        System.out.println( "Running from Jar-file: " + myjar.toString() );
        try {
          ZipInputStream zis = new ZipInputStream( myjar.openStream() );
          ZipEntry ze = null;
          while ((ze = zis.getNextEntry()) != null) {
            // collect the flash files inside the expected directory
            if (ze.getName().startsWith( dir_name+"/" ) && ze.getName().endsWith(".swf") ) {
              elements.add( ze.getName() );
            }
          }
          zis.close();
        }
        catch( IOException e) {
        }
      } 
    }    
    files = new String[elements.size()];
    for( int i=0; i<elements.size(); i++ ) {
      files[i] = elements.elementAt( i );
    }
    return files;
  }  
}
