import java.io.InputStream;

import com.fazecast.jSerialComm.SerialPort;

/**
 * One serial port, found by its system port name (ttyUSB0, COM3) or path, read at 115200 baud 8N1.
 */
public class IOPort {
  private String name;
  private boolean selected = false;
  private SerialPort port;

  public IOPort( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected( boolean selected ) {
    this.selected = selected;
  }

  public void open() throws Exception {
    port = SerialPort.getCommPort( name );
    port.setComPortParameters( 115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY );
    // wait without time limit for at least one byte: TIMEOUT_READ_BLOCKING would wait until
    // the whole buffer a BufferedReader asks for (8 KB) has arrived
    port.setComPortTimeouts( SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0 );
    if( !port.openPort() ) {
      throw new Exception( "Cannot open port " + name );
    }
  }

  public void close() {
    if( port != null ) port.closePort();
  }

  public InputStream getInputStream() {
    return port.getInputStream();
  }
}
