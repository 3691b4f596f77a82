import java.io.File;
import java.io.IOException;

/**
 * Opens the games list of a folder with the configured web browser.
 */
public class GamesFolder {
  private String dir;
  private String webBrowser;

  public GamesFolder( String dir, String webBrowser ) {
    this.dir = dir;
    this.webBrowser = webBrowser;
  }

  public void start() throws IOException {
    String path = new File( dir, "gamelist.html" ).getAbsolutePath();
    Runtime.getRuntime().exec( OperatingSystem.getExecCommand( webBrowser, path ) );
  }
}
