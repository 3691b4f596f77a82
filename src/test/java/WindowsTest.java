/*
 * Builds the console and application windows on a ControlUnitModel and checks through Swing that
 * model changes and menu choices reach them. The first test swaps in a RepaintManager that notes
 * any dirty region on a SensorDrawing, changes the active coil, and then looks for the repaint and
 * the console text. The second adds two fake ports to the list from ComputerInfo and clicks the
 * unselected one in the port menu. It closes the confirmation dialog, reads config.properties
 * back, and restores the real file afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs a display (xvfb-run).
 */
public class WindowsTest {
  /**
   * The flag is volatile because it is written on the event thread and read by the test thread.
   */
  private volatile boolean drawingRepainted;

  /**
   * Searches depth-first for the first JTextArea and returns null when there is none.
   */
  private JTextArea findTextArea( Container c ) {
    for( Component child : c.getComponents() ) {
      if( child instanceof JTextArea ) return (JTextArea)child;
      if( child instanceof Container ) {
        JTextArea found = findTextArea( (Container)child );
        if( found != null ) return found;
      }
    }
    return null;
  }

  @Test
  public void modelEventReachesTheWindows() throws Exception {
    ControlUnitModel cu = new ControlUnitModel();
    ConsoleWindow console = new ConsoleWindow( cu );
    ApplicationWindow window = new ApplicationWindow( cu, null, null, new BoundedBuffer( 5 ), new ConfigProperties() );
    SwingUtilities.invokeAndWait( new Runnable() {
      public void run() {
        // Installed on the event thread; every repaint request passes through addDirtyRegion, so
        // it is the place to notice that the drawing was asked to repaint.
        RepaintManager.setCurrentManager( new RepaintManager() {
          @Override
          public void addDirtyRegion( JComponent c, int x, int y, int w, int h ) {
            if( c instanceof SensorDrawing ) drawingRepainted = true;
            super.addDirtyRegion( c, x, y, w, h );
          }
        } );
      }
    } );
    cu.setActiveCoil( 7 );
    // Half a second lets the listener calls and the queued event-thread work finish before the
    // checks.
    Thread.sleep( 500 );
    assertTrue( drawingRepainted );
    assertTrue( findTextArea( console.getContentPane() ).getText().contains( "Active coil   : 7" ) );
    window.dispose();
    console.dispose();
  }

  @Test
  public void portMenuChoiceIsSaved() throws Exception {
    File config = new File( "config.properties" );
    File backup = new File( "target/config.properties.backup" );
    // The real config file is copied aside because saving a port choice overwrites it.
    if( config.exists() ) Files.copy( config.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING );
    try {
      // The test expects the window to build its port menu from this same list, so the ports added
      // here appear as menu items.
      IOPortList ports = new ComputerInfo().getIOPorts();
      IOPort used = new InvalidIOPort( "ttyTEST1" );
      used.setSelected( true );
      ports.add( used );
      ports.add( new InvalidIOPort( "ttyTEST2" ) );
      ApplicationWindow window = new ApplicationWindow( new ControlUnitModel(), null, null,
          new BoundedBuffer( 5 ), new ConfigProperties() );
      // Menu 1 of this window's menu bar is the port menu; it is selected on the event thread
      // before its items are read.
      final JMenu portmenu = window.getJMenuBar().getMenu( 1 );
      SwingUtilities.invokeAndWait( new Runnable() {
        public void run() {
          portmenu.setSelected( true );
        }
      } );
      JCheckBoxMenuItem item1 = null, item2 = null;
      for( Component c : portmenu.getMenuComponents() ) {
        // Every menu component is cast, so the test expects the port menu to hold only check-box
        // items.
        JCheckBoxMenuItem item = (JCheckBoxMenuItem)c;
        if( item.getText().equals( "ttyTEST1" ) ) item1 = item;
        if( item.getText().equals( "ttyTEST2" ) ) item2 = item;
      }
      assertTrue( item1.isSelected() );
      assertFalse( item2.isSelected() );
      final JCheckBoxMenuItem choice = item2;
      // invokeLater keeps the test thread free to find and close the dialog that the click opens.
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          choice.doClick();
        }
      } );
      // the choice is confirmed in a dialog
      JDialog dialog = null;
      // Polls up to 5 s for any showing JDialog.
      for( int i=0; i<50 && dialog == null; i++ ) {
        Thread.sleep( 100 );
        for( Window w : Window.getWindows() ) {
          if( w instanceof JDialog && w.isShowing() ) dialog = (JDialog)w;
        }
      }
      dialog.dispose();
      ConfigProperties saved = new ConfigProperties();
      saved.load();
      // Once the dialog is closed, the chosen port is expected to be saved and to be read back by
      // a fresh load.
      assertEquals( "ttyTEST2", saved.getPortName() );
      assertTrue( ports.elementAt( ports.indexOf( "ttyTEST2" ) ).isSelected() );
      // The selection is expected to move from ttyTEST1 to ttyTEST2 in the shared port list.
      assertFalse( used.isSelected() );
      window.dispose();
    }
    finally {
      // Puts the real file back, or deletes the test's file when there was none.
      if( backup.exists() ) Files.move( backup.toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING );
      else config.delete();
    }
  }
}
