import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Writes the HTML pages of the games folder: one page per .swf game and a list of all game pages.
 */
public class gamelist {
  private static String[] getGames( String dir ) {
    String[] names = new File( dir ).list();
    if( names == null ) return new String[0];
    Arrays.sort( names );
    int count = 0;
    for( int i=0; i<names.length; i++ ) {
      if( names[i].endsWith( ".swf" ) ) names[count++] = names[i].substring( 0, names[i].length()-4 );
    }
    return Arrays.copyOf( names, count );
  }

  /**
   * Writes NAME.html that embeds NAME.swf for every game that has no page yet.
   */
  public static void sweep1( String dir ) {
    String[] games = getGames( dir );
    for( int i=0; i<games.length; i++ ) {
      File page = new File( dir, games[i] + ".html" );
      if( page.exists() ) continue;
      try {
        PrintWriter out = new PrintWriter( new FileWriter( page ) );
        out.println( "<html><head><title>" + games[i] + "</title></head><body>" );
        out.println( "<embed src=\"" + games[i] + ".swf\" type=\"application/x-shockwave-flash\""
            + " width=\"100%\" height=\"100%\">" );
        out.println( "</body></html>" );
        out.close();
      }
      catch( IOException e ) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Writes gamelist.html with a link to every game page.
   */
  public static void sweep2( String dir ) {
    String[] games = getGames( dir );
    try {
      PrintWriter out = new PrintWriter( new FileWriter( new File( dir, "gamelist.html" ) ) );
      out.println( "<html><head><title>Games</title></head><body><h1>Games</h1><ul>" );
      for( int i=0; i<games.length; i++ ) {
        out.println( "<li><a href=\"" + games[i] + ".html\">" + games[i] + "</a></li>" );
      }
      out.println( "</ul></body></html>" );
      out.close();
    }
    catch( IOException e ) {
      e.printStackTrace();
    }
  }
}
