/*
 * Builds the main window: a sensor drawing of the ControlUnitModel fills the centre, and a
 * read-only text area below it is refilled every 250 ms from the BoundedBuffer of received lines.
 * The View menu gets one check item per public boolean field of SensorDrawing, found by
 * reflection. The Port menu is rebuilt from the shared port list each time it opens, and a pick is
 * saved to the config for the next start. The window registers as a model listener, repaints the
 * drawing on every event and plays a click when the key state becomes nonzero. A Games menu
 * appears only when a games folder is given.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.DefaultCaret;

/**
 * Main window: the sensor drawing of the model above the last received lines, with the View, Port
 * and Games menus. Closing it ends the program.
 */
public class ApplicationWindow extends JFrame implements ControlUnitModelListener {
  /**
   * Alpha 0; the frame takes this as its background while transparent backgrounds are switched on.
   */
  public static final Color TRANSPARENT_COLOR = new Color( 0, 0, 0, 0 );
  public static final Color SOLID_WHITE_COLOR = new Color( 255, 255, 255 );
  public static final Color SOLID_YELLOW_COLOR = new Color( 255, 255, 210 );

  private ControlUnitModel cu;
  private SoundManager sm;
  private SensorDrawing drawing;
  /**
   * 20 rows by 40 columns gives the preferred size that pack() uses for the scroll pane at the
   * bottom.
   */
  private JTextArea received = new JTextArea( 20, 40 );

  public ApplicationWindow( ControlUnitModel cu, final GamesFolder gf, SoundManager sm,
      final BoundedBuffer bb, final ConfigProperties cprop ) throws Exception {
    super( "GraphicsTester" );
    this.cu = cu;
    this.sm = sm;
    drawing = new SensorDrawing( cu );
    drawing.setPreferredSize( new Dimension( 400, 480 ) );
    received.setEditable( false );
    // the view stays where the user scrolled it, not at the end of the newest line
    ( (DefaultCaret)received.getCaret() ).setUpdatePolicy( DefaultCaret.NEVER_UPDATE );
    received.setFont( new Font( Font.MONOSPACED, Font.PLAIN, 11 ) );
    getContentPane().add( drawing, BorderLayout.CENTER );
    getContentPane().add( new JScrollPane( received ), BorderLayout.SOUTH );
    // the last received lines, oldest first; started once the window is shown
    Timer timer = new Timer( 250, new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // getLines copies the lines under the buffer's lock, so the reader thread can keep adding
        // lines while this loop joins the copy.
        String[] lines = bb.getLines();
        String s = "";
        // Lines are joined with "\n" between them and none after the last, e.g. ["a", "b"] becomes
        // "a\nb".
        for( int i=0; i<lines.length; i++ ) s += ( i > 0 ? "\n" : "" ) + lines[i];
        // Equal text is skipped, so a quiet link does not replace the document four times a
        // second.
        if( !s.equals( received.getText() ) ) received.setText( s );
      }
    } );

    JMenuBar menubar = new JMenuBar();
    JMenu view = new JMenu( "View" );
    // getFields returns only public fields, in no guaranteed order, and only the boolean-typed
    // ones become check items.
    Field[] fields = SensorDrawing.class.getFields();
    for( int i=0; i<fields.length; i++ ) {
      if( fields[i].getType() == boolean.class ) view.add( createFlagItem( fields[i] ) );
    }
    menubar.add( view );
    final JMenu portmenu = new JMenu( "Port" );
    portmenu.addMenuListener( new MenuListener() {
      @Override
      public void menuSelected( MenuEvent e ) {
        // The menu is cleared and rebuilt on each opening, so its checks follow the selected flags
        // of the port list.
        portmenu.removeAll();
        try {
          // ComputerInfo keeps the list in a static field, so the same IOPort objects, and their
          // selected flags, come back on every opening.
          final IOPortList ports = new ComputerInfo().getIOPorts();
          for( int i=0; i<ports.size(); i++ ) {
            final IOPort port = ports.elementAt( i );
            JCheckBoxMenuItem item = new JCheckBoxMenuItem( port.getName(), port.isSelected() );
            item.addActionListener( new ActionListener() {
              @Override
              public void actionPerformed( ActionEvent e ) {
                choosePort( ports, port, cprop );
              }
            } );
            portmenu.add( item );
          }
        }
        catch( Exception ex ) {
          // A failure leaves the menu empty and only prints the trace.
          ex.printStackTrace();
        }
      }
      @Override
      public void menuDeselected( MenuEvent e ) {}
      @Override
      public void menuCanceled( MenuEvent e ) {}
    } );
    menubar.add( portmenu );
    if( gf != null ) {
      JMenu games = new JMenu( "Games" );
      JMenuItem open = new JMenuItem( "Open games" );
      open.addActionListener( new ActionListener() {
        @Override
        public void actionPerformed( ActionEvent e ) {
          try {
            // start() launches the browser; an IOException shows its message in an error dialog
            // and the window stays open.
            gf.start();
          }
          catch( Exception ex ) {
            JOptionPane.showMessageDialog( ApplicationWindow.this, ex.getMessage(),
                "Error opening games", JOptionPane.ERROR_MESSAGE );
          }
        }
      } );
      games.add( open );
      menubar.add( games );
    }
    setJMenuBar( menubar );

    // The window registers before the input device is set, so it receives the onInputDeviceChanged
    // event that this call sends.
    cu.addListener( this );
    cu.setInputDevice( cprop.getInputDevice() );
    // Closing the window exits the JVM, which also ends the daemon reader threads.
    setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    // pack() runs after the menu bar is set, so the menu bar's height is included in the frame
    // size.
    pack();
    setVisible( true );
    timer.start();
  }

  /**
   * A check item that shows and sets one public flag of the sensor drawing.
   */
  private JCheckBoxMenuItem createFlagItem( final Field field ) throws IllegalAccessException {
    // The item starts from the field's current value in the drawing.
    final JCheckBoxMenuItem item = new JCheckBoxMenuItem( field.getName(), field.getBoolean( drawing ) );
    final boolean transparency = field.getName().equals( "UseTransparentBackgrounds" );
    if( transparency ) {
      // The transparency item is disabled on screens that cannot do per-pixel translucency.
      item.setEnabled( getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(
          GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT ) );
    }
    item.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        boolean on = item.isSelected();
        try {
          // If the write fails, the trace is printed and the repaint below still runs.
          field.setBoolean( drawing, on );
        }
        catch( IllegalAccessException ex ) {
          ex.printStackTrace();
        }
        if( transparency ) {
          // When on, the background is transparent and the content pane and drawing stop being
          // opaque, so what is behind the window shows through; when off, solid white and opacity
          // come back.
          setBackground( on ? TRANSPARENT_COLOR : SOLID_WHITE_COLOR );
          ( (JComponent)getContentPane() ).setOpaque( !on );
          drawing.setOpaque( !on );
        }
        repaint();
      }
    } );
    return item;
  }

  /**
   * Every port in the list is unchecked before the chosen one is checked, so at most one item
   * shows as checked the next time the menu opens. The port name is then written to the file; if
   * saving fails, the in-memory selection and property still hold the new name.
   */
  private void choosePort( IOPortList ports, IOPort port, ConfigProperties cprop ) {
    for( int i=0; i<ports.size(); i++ ) ports.elementAt( i ).setSelected( false );
    port.setSelected( true );
    cprop.setPortName( port.getName() );
    try {
      cprop.save();
      JOptionPane.showMessageDialog( this, "Port " + port.getName()
          + " is used at the next start.", "Port", JOptionPane.INFORMATION_MESSAGE );
    }
    catch( Exception e ) {
      JOptionPane.showMessageDialog( this, e.getMessage(), "Error saving port",
          JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * repaint() only queues a paint on the event thread, so these callbacks can run on the thread
   * that called the model setter without drawing anything themselves.
   */
  private void changed() {
    drawing.repaint();
  }

  public void onModeChanged() { changed(); }
  public void onActiveCoilChanged() { changed(); }
  public void onActiveSensorChanged() { changed(); }
  public void onCursorPositionChanged() { changed(); }
  public void onBatteryLevelChanged() { changed(); }
  public void onDeviceBatteryLevelChanged() { changed(); }
  public void onRadioQualityChanged() { changed(); }
  public void onStatusFlagsChanged() { changed(); }
  public void onModifierKeysChanged() { changed(); }
  public void onRawDataChanged() { changed(); }
  public void onSensorRangeChanged() { changed(); }
  public void onTemperatureChanged() { changed(); }
  public void onKeyStateChanged() {
    // Only a nonzero key state clicks, so returning to 0 is silent; without a SoundManager the
    // drawing is still repainted.
    if( cu.getKeyState() != 0 && sm != null ) sm.playClick();
    changed();
  }
  public void onRadioMonitorDataChanged() { changed(); }
  public void onMenuTextChanged() { changed(); }
  public void onMenuTitleChanged() { changed(); }
  public void onInputDeviceChanged() { changed(); }
  public void onButtonFocusChanged() { changed(); }
  public void onForcedUpdate() { changed(); }
}
