/*
 * Runs gamelist.sweep1 and then sweep2 on a folder with two swf files, one of which already has an
 * html page, and checks the pages and the list that are written.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class gamelistTest {
  @TempDir
  File dir;

  @Test
  public void sweepsWriteGamePagesAndList() throws Exception {
    new File( dir, "pong.swf" ).createNewFile();
    new File( dir, "tetris.swf" ).createNewFile();
    // tetris.html exists beforehand, and the assert below expects it to stay unchanged.
    Files.write( new File( dir, "tetris.html" ).toPath(), "own page".getBytes() );
    gamelist.sweep1( dir.getPath() );
    gamelist.sweep2( dir.getPath() );
    String pong = new String( Files.readAllBytes( new File( dir, "pong.html" ).toPath() ) );
    assertTrue( pong.contains( "src=\"pong.swf\"" ) );
    assertEquals( "own page", new String( Files.readAllBytes( new File( dir, "tetris.html" ).toPath() ) ) );
    String list = new String( Files.readAllBytes( new File( dir, "gamelist.html" ).toPath() ) );
    assertTrue( list.contains( "href=\"pong.html\"" ) && list.contains( "href=\"tetris.html\"" ) );
    // Five files are expected: the two swf files, the two pages and gamelist.html, so nothing else
    // is written.
    assertEquals( 5, dir.list().length );
  }
}
