import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays a short generated click tone on the default sound device. A missing device is printed,
 * not thrown.
 */
public class SoundManager {
  private static final float SAMPLE_RATE = 22050f;
  private byte[] click;

  public SoundManager() {
    // 30 ms of a 2 kHz tone that fades out
    click = new byte[ (int)( SAMPLE_RATE * 0.03f ) ];
    for( int i=0; i<click.length; i++ ) {
      double fade = 1.0 - (double)i / click.length;
      click[i] = (byte)( 100 * fade * Math.sin( 2 * Math.PI * 2000 * i / SAMPLE_RATE ) );
    }
  }

  public void playClick() {
    new Thread( new Runnable() {
      @Override
      public void run() {
        try {
          AudioFormat format = new AudioFormat( SAMPLE_RATE, 8, 1, true, false );
          SourceDataLine line = AudioSystem.getSourceDataLine( format );
          line.open( format );
          line.start();
          line.write( click, 0, click.length );
          line.drain();
          line.close();
        }
        catch( Exception e ) {
          System.out.println( "Sound: " + e );
        }
      }
    }, "Click" ).start();
  }
}
