/*
 * Standalone entry point that copies every .swf entry under "games/" in the running JAR into the
 * working directory. get_archive_game_files lists the matching entry names, and extractResource
 * copies each one through the classpath. The same two helpers exist in GraphicsTester, except that
 * there the "games" folder is created before extraction.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JarTester {
  public static void main(
      String[] args ) {
    // The list is empty when the program is not started from a ".jar", and then nothing is
    // extracted.
    String files[] = get_archive_game_files( "games" );
    // extract all files now
    for( int i=0; i<files.length; i++ ) {
      System.out.println( "Extracting game " + files[i] );
      try {
        extractResource( files[i] );
      }
      catch( Exception e ) {
        e.printStackTrace();
      }
    }
    
  }
  
  public static String[] get_archive_game_files( String dir_name ) {
    String files[];
    dir_name = dir_name.trim();
    Vector<String> elements = new Vector<String>();
    // get a reference to our jar
    URL myjar = null;
    // The code source location is the JAR or directory the class was loaded from. A null source or
    // location leaves the list empty.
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
  
  /**
   * Copies the named classpath resource to the same relative path under the working directory in
   * 1024-byte chunks. It throws if the resource is not found.
   */
  private static void extractResource( String s ) throws Exception {
    InputStream in;
    OutputStream out = null;
    String s1;
    // copy file
    s1 = s.trim();
    in = JarTester.class.getResourceAsStream( "/" + s1 );
    if( in == null ) throw new Exception( "Resource " + s1 + " not found" );
    s1 = System.getProperty( "file.separator" );
    try {
      out = new FileOutputStream( "." + s1 + s.trim() );
      byte[] buffer = new byte[1024];
      int len = in.read( buffer );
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
}
