import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Lists the serial ports once; every caller gets that same list, so selections made in it are shared.
 */
public class ComputerInfo {
  private static IOPortList ports = null;

  public IOPortList getIOPorts() throws IOException {
    if( ports == null ) {
      ports = new IOPortList();
      SerialPort[] sp = SerialPort.getCommPorts();
      for( int i=0; i<sp.length; i++ ) {
        ports.add( new IOPort( sp[i].getSystemPortName() ) );
      }
    }
    return ports;
  }
}
