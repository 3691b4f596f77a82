/**
 * Static helpers that read JVM system properties to classify the operating system and the JVM's
 * bitness, build a shell command line that opens a document with a program, and split the Java
 * version into major and minor numbers. The OS checks are case-insensitive substring tests on
 * os.name, so they can overlap: "Mac OS X" satisfies both isMacOSX and isUnixType. main prints
 * every value as a quick check.
 */
public class OperatingSystem {
  public static boolean isWindows() {
    String s = System.getProperty( "os.name" );
    return s.toLowerCase().indexOf( "win" ) >= 0;
  }  
  public static boolean isUnixType() {
    String os = System.getProperty( "os.name" ).toLowerCase();
    // "mac" is included here, so macOS also counts as Unix-type.
    return (os.indexOf( "nix" ) >= 0 || os.indexOf( "nux" ) >= 0 || os.indexOf( "mac" ) >= 0);
  }
  public static boolean isMacOSX() {
    return System.getProperty( "os.name" ).toLowerCase().indexOf( "mac os x" ) >= 0;
  }
  public static boolean isLinux() {
    return System.getProperty( "os.name" ).toLowerCase().indexOf( "linux" ) >= 0;
  }
  /**
   * A null document counts as empty. For program "browser" and document "my page.html": Windows
   * gives CMD /C browser "my page.html", macOS gives open -a browser my page.html, and others give
   * browser my page.html.
   */
  public static String getExecCommand( String program, String document ) {
    String command;
    program = program.trim();
    if( document==null ) document = "";
    document = document.trim();
    command = "";
    if( isWindows() ) {
      // The Windows and macOS prefixes are set by separate ifs. If both matched, the macOS prefix
      // assigned second would win. On other systems the command starts as "" and the final trim
      // removes the leading space.
      command = "CMD /C"; // run instead of exec
    }
    if( isMacOSX() ) {
      command = "open -a";
    }
    command += " " + program;
    if( document.length() > 0 ) {
      String quote = ""; 
      // Only Windows wraps the document in quotes, so elsewhere a document containing spaces is
      // passed as separate words.
      if( isWindows() ) quote = "\""; // use quotes in case of URL includes white space
      command += " " + quote + document + quote; // URL may include whitespace
    }    
    return command.trim();
  }
  
  public static boolean is32bitJVM_detected() {
    String s1;
    s1 = getSunArchDataModel();
    // might be unknown, "32" or "64"
    if( s1.indexOf( "32" ) >= 0 ) return true;
    s1 = getOSArch();
    if( s1.indexOf( "32" ) >= 0 ) return true;
    if( (s1.indexOf( "x86" ) >= 0) && (s1.indexOf( "64" )==-1) ) return true;
    return false;
  }
  
  public static boolean is64bitJVM_detected() {
    String s1;
    s1 = getSunArchDataModel();
    // might be unknown, "32" or "64"
    if( s1.indexOf( "64" ) >= 0 ) return true;
    s1 = getOSArch();
    if( s1.indexOf( "64" ) >= 0 ) return true;
    return false;   
  }

  public static String getOSName() {
    return System.getProperty( "os.name" );
  }
  public static String getOSVersion() {
    return System.getProperty( "os.version" );
  }
  public static String getOSArch() {
    return System.getProperty( "os.arch" );
  }
  public static String getSunArchDataModel() {
    String s = System.getProperty( "sun.arch.data.model" );
    // Mapping null to "" lets the bitness checks call indexOf without a null test.
    if( s==null ) s="";
    return s;
  }
  public static String getJavaVersion() {
    return System.getProperty( "java.version" );
  }  
  public static int getJavaMajorVersion() {
    // For a version of the form a.b.c, major is a and minor is b. With no dot, sa[1] throws and
    // minor stays 0. A non-numeric first part leaves major at 1.
    String[] sa = getJavaVersion().split( "\\." );
    int x = 1;
    try { x = Integer.parseInt( sa[0] ); } catch( Exception e ) {};
    return x;
  }  
  public static int getJavaMinorVersion() {
    String[] sa = getJavaVersion().split( "\\." );
    int x = 0;
    try { x = Integer.parseInt( sa[1] ); } catch( Exception e ) {};
    return x;
  }  
  public static String getJavaHome() {
    return System.getProperty( "java.home" );
  } 

  public static void main( String[] args ) {
    // Test this class ---------------------------------------
    System.out.println( "OS name       : " + getOSName() );
    System.out.println( "OS version    : " + getOSVersion() );
    System.out.println( "OS arch       : " + getOSArch() );
    System.out.println( "Sun arch-model: " + getSunArchDataModel() );
    System.out.println( "Java version  : " + getJavaVersion() );
    System.out.println( "Java ver-major: " + getJavaMajorVersion() );
    System.out.println( "Java ver-minor: " + getJavaMinorVersion() );
    System.out.println( "Java home     : " + getJavaHome() );
  }
}
