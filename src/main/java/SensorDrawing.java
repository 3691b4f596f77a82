/*
 * Paints the live state of a ControlUnitModel onto a Swing panel. The constructor loads two mode
 * lists and an optional set of XY points from files. Each paintComponent call reads mode, coil,
 * sensor and input device from the model and picks the Mode with that number, preferring the
 * menusetup.h list. It then maps model coordinates into the visible rectangle as screen = s*model
 * + t, using one uniform scale, and draws the mode's visible sensors, the XY points and the
 * cursor. With no matching Mode it writes status text instead, or for mode 11 plots up to three
 * 18-coil series parsed from hex strings. The volatile flags switch drawing options between
 * repaints.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

import modelayout.Menusetup_h_parser;

import modetree.BoundingBox;
import modetree.Mode;
import modetree.ModeList;
import modetree.Sensor;
import modetree.SensorCircle;
import modetree.SensorPolygon;
import modetree.SensorRectangle;
import modetree.SensorRectangleMap;
import modetree.SensorRoundRectangle;

//---------------------------------------------------------------------------

public class SensorDrawing extends JPanel {

    /**
     * Source of every live value; it is queried afresh on each repaint, and nothing read from it
     * is cached between paints.
     */
    protected ControlUnitModel model;

    protected Mode[] modelist1; // Legacy Mode List (config.xml)
    /**
     * Only this list and xy_points are null-checked before use, so config.xml must always produce
     * a list for painting to work.
     */
    protected Mode[] modelist2; // Latest Mode List (menusetup.h)
    /**
     * May be null, in which case the XY point pass in paintComponent is skipped.
     */
    protected XYPoints xy_points;

    /**
     * These flags are volatile, so a change made from another thread is visible to the next
     * repaint without extra locking.
     */
    public volatile boolean DrawSensorData = false; // highlight sensors driven by the active coil
    public volatile boolean DrawXYData = false; // draw XY coordinates in addition over the current map
    public volatile boolean KeyboardHack = false; // in keyboard modes, take the driven state from the active coil
    /**
     * Implemented by negating the x scale after the uniform scale is chosen, so sizes still use
     * its absolute value.
     */
    public volatile boolean InvertX = false; // mirror xy-coordinates => inverted x-axis

    /**
     * Fill and border colours are chosen per sensor by its is_driven state; the highlight colour
     * overdraws the border when DrawSensorData is on.
     */
    private final Color sensor_passive_color = new Color( 181, 181, 255 );
    private final Color sensor_active_color = new Color( 255, 149, 149 );
    private final Color border_passive_color = new Color( 0, 0, 255 );
    private final Color border_active_color = new Color( 255, 0, 0 );
    private final Color sensor_highlight_color = new Color( 255, 255, 0 );
    /**
     * The translucent colours are used only by the wheelchair touch pad: bluish for the pad,
     * reddish or yellowish for the figure drawn on it.
     */
    private final Color transparent_reddish_color = new Color( 255, 0, 0, 118 );
    private final Color transparent_yellowish_color = new Color( 255, 255, 0, 175 );
    private final Color transparent_bluish_color = new Color( 181, 181, 255, 128 );

    /**
     * Colours for the raw signal viewer grid, the raw series, the extra series and the sensor
     * range points.
     */
    private final Color raw_grid_color = new Color( 200, 200, 200 );
    private final Color raw_line_color = new Color( 150, 50, 50 );
    private final Color raw_point_color = new Color( 200, 0, 0 );
    private final Color extra_line_color = new Color( 50, 50, 150 );
    private final Color extra_point_color = new Color( 0, 0, 200 );
    private final Color sensor_range_color = new Color( 0, 200, 0 );

    private final Color ruledpaper_background_color = new Color( 220, 220, 220 );
    private final Color ruledpaper_gridline_color = new Color( 200, 200, 200 );

    private final Color xypoint_passive_color = new Color( 0, 200, 100 );
    private final Color xypoint_active_color = new Color( 255, 0, 0 );

    private final Color cursor_color = new Color( 255, 255, 0 );
    private final Color touch_color = new Color( 0, 255, 0 );

    /**
     * Sets the x axis of the raw signal viewer (coils 1..18) and how many two-character hex values
     * are read from each data string.
     */
    public static final int TKS_APPLINK_NUMBER_OF_COILS = 18;

    /**
     * Key and mouse coil counts add up to the total coil count, 10 + 8 = 18.
     */
    public static final int TKS_APPLINK_NUMBER_OF_KEY_COILS = 10;
    public static final int TKS_APPLINK_NUMBER_OF_MOUSE_COILS = 8;

    /**
     * One slot longer than the coil count so coils can be indexed 1..18 directly; slot 0 is left
     * unused. The raw, extra and range plots reuse it in turn, each overwriting all 18 slots
     * before drawing.
     */
    private int[] pre_allocated_int_array = new int[ TKS_APPLINK_NUMBER_OF_COILS+1 ];

    /**
     * Each flag gates one series in the raw signal viewer; the series is also skipped when its
     * data string is empty.
     */
    public volatile boolean RawData_enabled = true;
    public volatile boolean ExtraData_enabled = true;
    public volatile boolean SensorRange_enabled = false;

    /**
     * When set, the background is transparent if a mode is found and white otherwise; when clear
     * it is always solid yellow.
     */
    public volatile boolean UseTransparentBackgrounds = false;

    //----------------------------------------------------------------------------

    public SensorDrawing( ControlUnitModel model ) throws Exception {

        super();

        this.model = model;

        // loadModeList may throw, which is why the constructor declares Exception; the try_
        // loaders are the ones whose results are null-checked later.
        modelist1 = ModeList.loadModeList( "config.xml" );
        modelist2 = Menusetup_h_parser.try_loadModeList( "menusetup.h" );
        xy_points = XYPoints.try_load( "CalibrationFilter.c" );

    }

    //----------------------------------------------------------------------------

    @Override
    public void paintComponent( Graphics g ) {

        // Swing hands paintComponent a Graphics2D; antialiasing is switched on for everything
        // drawn below.
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        int mode = model.getMode();
        int activeCoil = model.getActiveCoil();
        int activeSensor = model.getActiveSensor();
        int inputDevice = model.getInputDevice();
        int modeModifierKeys = model.getModeModifierKeys();

        // In mode 2 with an input device other than 2, the model's modifier keys are replaced by 3
        // for this paint. That value is then pushed to Sensor and passed to the wheelchair pad.
        if( mode == 2 && inputDevice != 2 )
            modeModifierKeys = 3;

        // The modifier keys live in a static on Sensor and are shared by all sensors, so they are
        // set only when they differ from the current value.
        if( Sensor.getModifierKeys() != modeModifierKeys )
            Sensor.setModifierKeys( modeModifierKeys );

        // 1st search modelist from legacy config.xml ...
        Mode currentMode1 = null;
        // Linear search; the first entry with the mode number wins and any later duplicates are
        // ignored.
        for( int n = 0; n < modelist1.length; ++n )
            if( modelist1[ n ].number == mode ) {
                currentMode1 = modelist1[ n ];
                break;
            }

        // 2nd search modelist from latest menusetup.h ...
        Mode currentMode2 = null;
        // The menusetup.h list is optional; when it is null only the legacy match can be used.
        if( modelist2 != null )
            for( int n = 0; n < modelist2.length; ++n )
                if( modelist2[ n ].number == mode ) {
                    currentMode2 = modelist2[ n ];
                    break;
                }

        // drawing modeList is 2nd modeList (menusetup.h) if available ...
        Mode currentMode = ( currentMode2 != null ? currentMode2 : currentMode1 );

        // how to handle transparent background?
        if( UseTransparentBackgrounds )
            g2d.setBackground( currentMode != null ? ApplicationWindow.TRANSPARENT_COLOR : ApplicationWindow.SOLID_WHITE_COLOR );
        else
            g2d.setBackground( ApplicationWindow.SOLID_YELLOW_COLOR );

        // Clearing with the background chosen just above erases the previous frame before anything
        // else is drawn.
        Rectangle clearArea = getVisibleRect();
        g2d.clearRect( clearArea.x, clearArea.y, clearArea.width, clearArea.height );

        // Without a matching Mode, a mode of -1 shows connection status, 11 shows the raw signal
        // viewer, and any other value prints mode, coil and sensor numbers.
        if( currentMode == null )
            switch( mode ) {
                case -1: // no mode: show the connection status
                    int status = model.getStatusFlags();
                    int mpust = StatusBits.getMPUST( status );
                    int blink = StatusBits.getLED_BLINK( status );
                    // An MPUST field of 0 is reported as not connected; otherwise the status
                    // message text is shown in quotes when it is non-empty.
                    if( mpust == 0 )
                        g2d.drawString( "NOT CONNECTED", 10, 60 );
                    else {
                        String chars = StatusBits.toStringMessage( mpust, blink, inputDevice );
                        if( chars.length() > 0 )
                            g2d.drawString( "NO INPUT:  \"" + chars + "\"", 10, 60 );
                        else
                            g2d.drawString( "NO INPUT", 10, 60 );
                    }
                    break;
                case 11: // raw signal viewer
                    drawRawSignalViewer( g2d );
                    break;
                default:
                    g2d.drawString( "MODE   = " + mode, 10, 60 );
                    g2d.drawString( "COIL   = " + activeCoil, 10, 80 );
                    g2d.drawString( "SENSOR = " + activeSensor, 10, 100 );
            }

        if( currentMode != null ) {

            BoundingBox modeBox = currentMode.getBoundingBox();

            // enforce a minimum bounding box
            if( modeBox.x1 < 127 ) modeBox.x1 = 127;
            if( modeBox.x0 > -127 ) modeBox.x0 = -127;
            if( modeBox.y1 < 275 ) modeBox.y1 = 275;
            if( modeBox.y0 > -277 ) modeBox.y0 = -277;

            // Integer centre of the box; integer division drops any half unit.
            int midx = ( modeBox.x0 + modeBox.x1 ) / 2;
            int midy = ( modeBox.y0 + modeBox.y1 ) / 2;

            int wx = modeBox.x1 - modeBox.x0;
            int wy = modeBox.y1 - modeBox.y0;

            Rectangle visible = getVisibleRect();
            int px = visible.x + visible.width / 2;
            int py = visible.y + visible.height / 2;

            int w0 = visible.width;
            int h0 = visible.height;

            // Worked example: a 400x600 visible area and the minimum box (x -127..127, y
            // -277..275) give wx 254 and wy 552. That yields sx about 1.417 and sy about 0.978.
            float sx = 0.9f * w0 / wx;
            float sy = 0.9f * h0 / wy;

            // Together these two tests leave both scales at the smaller value, 0.978 in the
            // example, so the scale is uniform and circles stay round.
            if( sx > sy ) sx = sy;
            if( sy > sx ) sy = sx;

            if( InvertX ) sx = -sx;

            // Offsets that put the box centre at the panel centre. In the example midy is
            // (-277+275)/2 = -1, so ty = 300 + 0.978 = about 300.98, and tx is 200 because midx is
            // 0.
            float tx = px - sx * midx;
            float ty = py - sy * midy;
            // Sizes and stroke widths must stay positive even when sx is negated for InvertX,
            // hence the absolute values.
            float ux = Math.abs( sx ); // unscaled stroke width for x direction
            float uy = Math.abs( sy ); // unscaled stroke width for y direction

            // The ruled paper fills the visible area, so it goes below the mode label.
            if( currentMode2 != null )
                drawRuledDesignPaper( sx, sy, tx, ty, g2d );

            // mode label
            g2d.setColor( getForeground() );
            g2d.drawString( currentMode.label, 10, 50 );

            // extra wheelchair touch pad drawing in mode "wheelchair"....
            if( mode == 2 && inputDevice == 2 && currentMode != null && currentMode == currentMode1 )
                drawWheelchairTouchPad( sx, sy, tx, ty, ux, uy, modeModifierKeys, g2d );

            // Null entries and sensors reporting themselves invisible are skipped.
            for( int n = 0; n < currentMode.sensor.length; ++n ) {
                Sensor sensor = currentMode.sensor[ n ];
                if( sensor != null && sensor.getVisible() ) {

                    SensorCircle circle = null;
                    SensorRectangle rectangle = null;
                    SensorRoundRectangle roundRect = null;
                    SensorPolygon polygon = null;
                    SensorRectangleMap map = null;

                    // These type checks are not exclusive: an object that is an instance of more
                    // than one of these classes is drawn once by each matching block.
                    if( sensor instanceof SensorCircle )
                        circle = (SensorCircle)sensor;
                    if( sensor instanceof SensorRectangle )
                        rectangle = (SensorRectangle)sensor;
                    if( sensor instanceof SensorPolygon )
                        polygon = (SensorPolygon)sensor;
                    if( sensor instanceof SensorRectangleMap )
                        map = (SensorRectangleMap)sensor;
                    if( sensor instanceof SensorRoundRectangle )
                        roundRect = (SensorRoundRectangle)sensor;

                    // A sensor is highlighted when any of its coils equals the active coil; a
                    // sensor with no coils is never highlighted.
                    boolean sensor_highlighted = false; // sensor belongs to the active coil
                    if( sensor.coils.length > 0 ) {
                        for( int k = 0; k < sensor.coils.length; ++k ) {
                            if( sensor.coils[ k ] == activeCoil ) {
                                sensor_highlighted = true;
                                break;
                            }
                        }
                    }

                    boolean is_driven = ( sensor.number == activeSensor ); // otherwise get is_driven from activeSensor
                    // With KeyboardHack on in modes 0 or 2 and an active coil above 10, the driven
                    // state follows the coil match instead of the sensor number.
                    if( KeyboardHack && ( mode == 0 || mode == 2 ) && ( activeCoil > 10 ) ) // keyboard hack ...
                        is_driven = sensor_highlighted;

                    // Modes 16 and 17 always take the driven state from the coil match.
                    if( mode == 16 || mode == 17 ) // use coil for is_driven
                        is_driven = sensor_highlighted;

                    // Circle example: with ux 0.978 and a diameter of 30, d is about 29.3 px and
                    // the stroke about 4.9 px, centred on the mapped centre.
                    if( circle != null ) { // circle ? ...
                        float cx = sx * circle.x + tx;
                        float cy = sy * circle.y + ty;
                        float d = ux * circle.diameter; // good factor for d: 5
                        float x0 = cx - d / 2.0f;
                        float y0 = cy - d / 2.0f;
                        Ellipse2D.Float ell = new Ellipse2D.Float( x0, y0, d, d );
                        g2d.setStroke( new BasicStroke( 5 * ux ) );
                        // The order is fill, then border, then highlight. The highlight uses the
                        // same stroke and shape, so it fully covers the border colour.
                        g2d.setPaint( is_driven ? sensor_active_color : sensor_passive_color );
                        g2d.fill( ell );
                        if( border_active_color != null && border_passive_color != null ) {
                            g2d.setPaint( is_driven ? border_active_color : border_passive_color );
                            g2d.draw( ell );
                        }
                        if( DrawSensorData && sensor_highlighted ) {
                            g2d.setPaint( sensor_highlight_color );
                            g2d.draw( ell );
                        }
                        // The label is centred on the shape centre and sized from ux.
                        drawLabel( cx, cy, circle.getLabel(), ux, g2d );
                    }

                    if( rectangle != null ) { // rectangle ? ...
                        float cx = sx * rectangle.x + tx;
                        float cy = sy * rectangle.y + ty;
                        // Width uses ux and height uy; they are equal because the scales were made
                        // uniform.
                        float dx = ux * rectangle.width; // good factor for d: 5
                        float dy = uy * rectangle.height;
                        float x0 = cx - dx / 2.0f;
                        float y0 = cy - dy / 2.0f;
                        Rectangle2D.Double rect = new Rectangle2D.Double( x0, y0, dx, dy );
                        g2d.setStroke( new BasicStroke( 5 * ux ) );
                        g2d.setPaint( is_driven ? sensor_active_color : sensor_passive_color );
                        g2d.fill( rect );
                        if( border_active_color != null && border_passive_color != null ) {
                            g2d.setPaint( is_driven ? border_active_color : border_passive_color );
                            g2d.draw( rect );
                        }
                        if( DrawSensorData && sensor_highlighted ) {
                            g2d.setPaint( sensor_highlight_color );
                            g2d.draw( rect );
                        }
                        drawLabel( cx, cy, rectangle.getLabel(), ux, g2d );
                    }

                    if( roundRect != null ) { // round rectangle ? ...
                        float cx = sx * roundRect.x + tx;
                        float cy = sy * roundRect.y + ty;
                        float dx = ux * roundRect.width; // good factor for d: 5
                        float dy = uy * roundRect.height;
                        // The corner arc is a quarter of the longer side: a 40x20 px rectangle
                        // gets 10 px arcs.
                        float d0 = ( dx > dy ? dx / 4.0f : dy / 4.0f );
                        float x0 = cx - dx / 2.0f;
                        float y0 = cy - dy / 2.0f;
                        RoundRectangle2D.Double rect = new RoundRectangle2D.Double( x0, y0, dx, dy, d0, d0 );
                        g2d.setStroke( new BasicStroke( 5 * ux ) );
                        g2d.setPaint( is_driven ? sensor_active_color : sensor_passive_color );
                        g2d.fill( rect );
                        if( border_active_color != null && border_passive_color != null ) {
                            g2d.setPaint( is_driven ? border_active_color : border_passive_color );
                            g2d.draw( rect );
                        }
                        if( DrawSensorData && sensor_highlighted ) {
                            g2d.setPaint( sensor_highlight_color );
                            g2d.draw( rect );
                        }
                        drawLabel( cx, cy, roundRect.getLabel(), ux, g2d );
                    }

                    if( polygon != null ) { // polygon ? ...

                        // The path visits the points in array order; closePath joins the last
                        // point back to the first.
                        GeneralPath shape = new GeneralPath();

                        for( int k = 0; k < polygon.points.length; ++k ) {
                            float cx = sx * polygon.points[ k ].x + tx;
                            float cy = sy * polygon.points[ k ].y + ty;
                            if( k == 0 )
                                shape.moveTo( cx, cy );
                            else
                                shape.lineTo( cx, cy );
                        }

                        shape.closePath();

                        g2d.setStroke( new BasicStroke( 5 * ux ) );
                        g2d.setPaint( is_driven ? sensor_active_color : sensor_passive_color );
                        g2d.fill( shape );
                        if( border_active_color != null && border_passive_color != null ) {
                            g2d.setPaint( is_driven ? border_active_color : border_passive_color );
                            g2d.draw( shape );
                        }
                        if( DrawSensorData && sensor_highlighted ) {
                            g2d.setPaint( sensor_highlight_color );
                            g2d.draw( shape );
                        }

                        // The label sits at the centre of the polygon's bounding box. Integer
                        // division happens in model units before scaling.
                        BoundingBox polybox = polygon.getBoundingBox();
                        float cx =  sx * ( ( polybox.x0 + polybox.x1 ) / 2 ) + tx;
                        float cy =  sy * ( ( polybox.y0 + polybox.y1 ) / 2 ) + ty;

                        drawLabel( cx, cy, polygon.getLabel(), ux, g2d );
                    }

                    if( map != null ) { // rectangle map ? ...

                        // map coordinates: x -> -x and y -> -2*y
                        float x0 = sx * ( -1 * map.XEnd ) + tx;
                        // Applying -1 and -2 reverses the order of the begin and end values. A
                        // negative sx under InvertX can reverse x back, so the next two lines sort
                        // each pair.
                        float x1 = sx * ( -1 * map.XBegin ) + tx;
                        float y0 = sy * ( -2 * map.YEnd ) + ty;
                        float y1 = sy * ( -2 * map.YBegin ) + ty;
                        // After sorting, x0 <= x1 and y0 <= y1, so the rectangle's width and
                        // height below are never negative.
                        if( x0 > x1 ) { float v = x1; x1 = x0; x0 = v; } // order !
                        if( y0 > y1 ) { float v = y1; y1 = y0; y0 = v; } // order !

                        // 4 text strings, the longest one is used for the layout ...

                        String str0 = "" + map.No;
                        String str1 = map.Name;
                        String str2 = "x = (" + map.XBegin + "," + map.XEnd + ")";
                        String str3 = "y = (" + map.YBegin + "," + map.YEnd + ")";

                        String longest = "";
                        if( str0.length() > longest.length() )
                            longest = str0;
                        if( str1.length() > longest.length() )
                            longest = str1;
                        if( str2.length() > longest.length() )
                            longest = str2;
                        if( str3.length() > longest.length() )
                            longest = str3;

                        Rectangle2D.Double rect = new Rectangle2D.Double( x0, y0, x1 - x0, y1 - y0 );

                        // Map borders use a fixed 1 px stroke, unlike the other shapes, whose
                        // stroke scales with ux.
                        g2d.setStroke( new BasicStroke( 1.0f ) );
                        g2d.setPaint( is_driven ? sensor_active_color : sensor_passive_color );
                        g2d.fill( rect );
                        if( border_active_color != null && border_passive_color != null ) {
                            g2d.setPaint( is_driven ? border_active_color : border_passive_color );
                            g2d.draw( rect );
                        }
                        if( DrawSensorData && sensor_highlighted ) {
                            g2d.setPaint( sensor_highlight_color );
                            g2d.draw( rect );
                        }

                        // The font size is ux*0.35*25 = 8.75*ux points, about 8.6 with ux 0.978.
                        // The bold font stays set on g2d until drawLabel derives its own.
                        float ft = (float)( ux * 0.35 * 25.00 );
                        g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont(ft) );

                        FontMetrics fm = g2d.getFontMetrics();
                        Rectangle2D rect2d = fm.getStringBounds( longest, g2d );

                        int w = (int)rect2d.getWidth();
                        int h = (int)rect2d.getHeight();

                        // All four lines share a left edge that centres the longest string.
                        // Baselines step by h from 2h above to h below the centre, with +h/4
                        // giving a rough vertical centring.
                        float tpx = ( x0 + x1 ) / 2.0f - w / 2;
                        float tpy = ( y0 + y1 ) / 2.0f + h / 4;

                        g2d.drawString( str0, tpx, tpy - 2 * h );
                        g2d.drawString( str1, tpx, tpy - 1 * h );
                        g2d.drawString( str2, tpx, tpy + 0 * h );
                        g2d.drawString( str3, tpx, tpy + 1 * h );
                    }

                }
            }

            // XY points from CalibrationFilter.c?
            if( xy_points != null ) {
                // XY points use the same x -> -x and y -> -2*y mapping as rectangle maps. Point n
                // is drawn active when the active coil is n+1, so coils count from 1.
                for( int n = 0; n < xy_points.length; ++n ) {
                    int cxi = xy_points.xPoints[ n ];
                    int cyi = xy_points.yPoints[ n ];
                    float cx = sx * ( -1 * cxi ) + tx;
                    float cy = sy * ( -2 * cyi ) + ty;
                    // Each dot is 5 model units across, scaled like the other shapes.
                    float dx = ux * 5; // good factor for d: 5
                    float dy = uy * 5; 
                    float x0 = cx - dx / 2.0f;
                    float y0 = cy - dy / 2.0f;
                    Ellipse2D.Float ell = new Ellipse2D.Float( x0, y0, dx, dy );
                    g2d.setPaint( ( activeCoil == n + 1 ) ? xypoint_active_color : xypoint_passive_color );
                    g2d.fill( ell );
                }
            }

            // draw touch coordinate
            if( DrawXYData && model.isCursorValid() ) {

                // Cursor coordinates are mapped directly with the mode transform, without the -x /
                // -2*y mapping used for maps and XY points.
                int cursor_x = model.getCursorPositionX();
                int cursor_y = model.getCursorPositionY();

                float cx = sx * cursor_x + tx;
                float cy = sy * cursor_y + ty;
                float dx = ux * 20; // good factor for d: 5
                float dy = uy * 20;

                // The dot is at least 12 px across, so it stays visible when the mode is scaled
                // far down.
                if( dx < 12.0f ) dx = 12.0f;
                if( dy < 12.0f ) dy = 12.0f;

                float x0 = cx - dx / 2.0f;
                float y0 = cy - dy / 2.0f;
                Ellipse2D.Float ell = new Ellipse2D.Float( x0, y0, dx, dy );
                g2d.setPaint( cursor_color );
                g2d.fill( ell );
            }

        }

    }

    //----------------------------------------------------------------------------

    private void drawRuledDesignPaper( float sx, float sy, float tx, float ty, Graphics2D g2d )
    {
        // Covers the visible area rather than the mode box, so the paper fills the panel at any
        // zoom.
        g2d.setPaint( ruledpaper_background_color );
        Rectangle rect = getVisibleRect();
        g2d.fillRect( rect.x, rect.y, rect.width, rect.height );

        g2d.setStroke( new BasicStroke( 1.0f ) );
        g2d.setPaint( ruledpaper_gridline_color );

        // 27 vertical lines at x = -130..130 every 10 units, each spanning y -264..264.
        for( int n = -130; n <= 130; n += 10 )
            drawLine( n, -264, n, 264, sx, tx, sy, ty, g2d );

        // 53 horizontal lines at y = 2n, that is -260..260 every 10 units, each spanning x
        // -135..135.
        for( int n = -130; n <= 130; n += 5 )
            drawLine( -135, 2 * n,  135, 2 * n, sx, tx, sy, ty, g2d );
    }

    //----------------------------------------------------------------------------

    private void drawWheelchairTouchPad( float sx, float sy, float tx, float ty, float ux, float uy, int modeModifierKeys, Graphics2D g2d )
    {
        // TouchPad Area: Width=254, Height=246
        float hx = 0.0f;
        // Pad size in model units, scaled by ux and uy like the sensors.
        float hw = 254.0f;
        float hh = 246.0f;

        float cx = sx * hx + tx;
        // The pad is centred horizontally on x = 0. Its vertical centre is a fixed model-space
        // value passed through the same sy and ty as every other y.
        float cy = sy * 80.0f * 71.0f / 36.0f + ty;
        float dx = ux * hw; 
        float dy = uy * hh;
        float x0 = cx - dx / 2.0f;
        float y0 = cy - dy / 2.0f;

        // rx, a quarter of the longer side, is used for both corner arcs. ry, a fifth, sizes the
        // head figure below.
        float rx = dx > dy ? dx / 4.0f : dy / 4.0f;
        float ry = dx > dy ? dx / 5.0f : dy / 5.0f;

        RoundRectangle2D.Double pad = new RoundRectangle2D.Double( x0, y0, dx, dy, rx, rx );
        g2d.setPaint( transparent_bluish_color );
        g2d.setStroke( new BasicStroke( 5 * ux ) );
        g2d.fill( pad );

        // The figure is drawn only for modifier key values 0 (reddish) and 1 (yellowish); any
        // other value leaves the pad plain.
        if( modeModifierKeys == 0 || modeModifierKeys == 1 ) {

            if( modeModifierKeys == 0 )
                g2d.setPaint( transparent_reddish_color );
            if( modeModifierKeys == 1 )
                g2d.setPaint( transparent_yellowish_color );

            // The line width is a 32nd of the pad height, never below 1 px, with round caps.
            float uw = dy / 32.0f; // unscaled stroke width
            if( uw < 1.0f ) uw = 1.0f;
            g2d.setStroke( new BasicStroke( uw, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER ) );

            float cxh = cx;
            // The head circle is centred one seventh of the pad height below the pad centre; its
            // radius is two thirds of ry.
            float cyh = cy + dy / 7.0f;
            float drh = 2 * ry / 3.0f;

            Ellipse2D.Float ellhead = new Ellipse2D.Float( cxh - drh, cyh - drh, 2 * drh, 2 * drh );
            g2d.draw( ellhead );

            // The shoulders start one stroke width above the head centre.
            cyh = cyh - uw;
            GeneralPath sholders = new GeneralPath();
            // An open four-point path from the left, over the head, to the right, with all offsets
            // proportional to the head radius.
            sholders.moveTo( cxh - 20.0f * drh / 12.0f, cyh + 10.0f * drh / 12.0f );
            sholders.lineTo( cxh        -       1.0f * drh,  cyh - 1.0f * drh );
            sholders.lineTo( cxh        +       1.0f * drh,  cyh - 1.0f * drh );
            sholders.lineTo( cxh        +       2.0f * drh,  cyh - 30.0f * drh / 11.0f );
            g2d.draw( sholders );
        }

    }

    //----------------------------------------------------------------------------

    private void drawRawSignalViewer( Graphics2D g2d ) {

        // first step: read data
        String raw = model.getRawData();
        String extra = model.getExtraData();
        String delta = model.getSensorRange();
        int median = model.getMedianValue();

        // coordinates transformation: coil index on x, value 0..256 on y
        Rectangle visible = getVisibleRect();
        int px = visible.x + visible.width / 2;
        int py = visible.y + visible.height / 2;
        int w0 = visible.width;
        int h0 = visible.height;
        // Coil index 1..18 spans 90% of the width and values 0..256 span 90% of the height.
        // Example: width 850 gives sx = 45 and tx = 425 - 45*9.5 = -2.5, so coil 1 lands at 42.5
        // px and coil 18 at 807.5 px.
        float sx = 0.9f * w0 / ( TKS_APPLINK_NUMBER_OF_COILS - 1 );
        float sy = 0.9f * h0 / 256.0f;
        float tx = px - sx * ( ( TKS_APPLINK_NUMBER_OF_COILS + 1 ) / 2.0f );
        // sy is positive, so value 0 sits above the centre and larger values are drawn lower on
        // the screen.
        float ty = py - sy * 256.0f / 2.0f;

        g2d.setStroke( new BasicStroke( 1.0f ) );
        g2d.setPaint( raw_grid_color );

        // draw grid data
        for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n )
            drawLine( n, 0, n,  256, sx, tx, sy, ty, g2d );

        for( int n = 0; n <= 256; n += 16 )
            drawLine( 1, n,  TKS_APPLINK_NUMBER_OF_COILS, n, sx, tx, sy, ty, g2d );

        // draw raw data
        if( RawData_enabled && raw.length() > 0 ) {

            int[] arr = pre_allocated_int_array;

            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n )
                arr[ n ] = Integer.parseInt( raw.substring( 2 * ( n - 1), 2 * ( n - 1) + 2 ), 16 );

            g2d.setPaint( raw_line_color );
            // 17 segments join each coil to the next, then a square marks each coil's value.
            for( int n = 1; n < TKS_APPLINK_NUMBER_OF_COILS; ++n )
                drawLine( n, arr[ n ],  n + 1, arr[ n + 1 ], sx, tx, sy, ty, g2d );

            g2d.setPaint( raw_point_color );
            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n ) {
                float cx = sx * n + tx;
                float cy = sy * arr[ n ] + ty;
                // Each square's side is 2*sy, two value units tall.
                float vl = 2.0f * sy;
                Rectangle2D rect = new Rectangle2D.Float( cx - vl / 2.0f,  cy - vl / 2.0f,  vl, vl );
                g2d.fill( rect );
            }

        }

        // draw extra data
        if( ExtraData_enabled && extra.length() > 0 ) {

            // Same two-hex-digit format as the raw data. The shared array is overwritten only
            // after the raw series has already been drawn.
            int[] arr = pre_allocated_int_array;

            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n )
                arr[ n ] = Integer.parseInt( extra.substring( 2 * ( n - 1), 2 * ( n - 1) + 2 ), 16 );

            g2d.setPaint( extra_line_color );
            for( int n = 1; n < TKS_APPLINK_NUMBER_OF_COILS; ++n )
                drawLine( n, arr[ n ],  n + 1, arr[ n + 1 ], sx, tx, sy, ty, g2d );

            g2d.setPaint( extra_point_color );
            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n ) {
                float cx = sx * n + tx;
                float cy = sy * arr[ n ] + ty;
                float vl = 2.0f * sy;
                Rectangle2D rect = new Rectangle2D.Float( cx - vl / 2.0f,  cy - vl / 2.0f,  vl, vl );
                g2d.fill( rect );
            }
        }

        // draw delta sensor data
        if( SensorRange_enabled && delta.length() > 0 ) {

            int[] arr = pre_allocated_int_array;
            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n ) {
                // Each point is the median minus the coil's hex value, clamped to 0..255. Example:
                // median 128 and "A0" (160) give -32, which is clamped to 0.
                arr[ n ] = median - Integer.parseInt( delta.substring( 2 * ( n - 1), 2 * ( n - 1) + 2 ), 16 );
                // limit 0..255
                if( arr[ n ] < 0 ) arr[ n ] = 0;
                if( arr[ n ] > 255 ) arr[ n ] = 255;
            }

            g2d.setPaint( sensor_range_color );
            for( int n = 1; n <= TKS_APPLINK_NUMBER_OF_COILS; ++n ) {
                float cx = sx * n + tx;
                float cy = sy * arr[ n ] + ty;
                float vl = 2.0f * sy;
                Rectangle2D rect = new Rectangle2D.Float( cx - vl / 2.0f,  cy - vl / 2.0f, vl, vl );
                g2d.fill( rect );
            }
        }
    }


    //------- Private Methods -------------------------

    private void drawCross( int x, int y, float sx, float tx, float sy, float ty, Graphics2D g2d ) {

        // Draws a plus sign whose arms reach 5 model units each way from (x, y), mapped with the
        // same s*model + t transform.
        g2d.draw( new Line2D.Float( sx * ( x - 5 ) + tx,  sy * ( y - 0 ) + ty,  sx * ( x + 5 ) + tx,  sy * ( y + 0 ) + ty ) );
        g2d.draw( new Line2D.Float( sx * ( x - 0 ) + tx,  sy * ( y - 5 ) + ty,  sx * ( x + 0 ) + tx,  sy * ( y + 5 ) + ty ) );

    }

    //---------------------------------------------------------------------------

    private void drawLine( int x0, int y0, int x1, int y1, float sx, float tx, float sy, float ty, Graphics2D g2d ) {

        // Maps both endpoints with screen = s*model + t, letting callers pass grid and data
        // positions in model units.
        g2d.draw( new Line2D.Float( sx * x0 + tx,  sy * y0 + ty,  sx * x1 + tx,  sy * y1 + ty ) );

    }

    //---------------------------------------------------------------------------

    private void drawLabel( float cx, float cy, String text, float ux, Graphics2D g2d ) {


        // Derived from the current font, so the size set here also stays on g2d for later drawing.
        Font font = g2d.getFont().deriveFont( Font.BOLD );

        // The base size is ux*0.65*25 = 16.25*ux; a lone arrow character gets 1.5 times that,
        // 24.375*ux.
        double scale = 0.65;

        // a single arrow character (U+2190..U+21F3) is drawn larger
        if( text.trim().length() == 1 ) {
            char c = text.trim().charAt( 0 );
            if( c >= '\u2190' && c <= '\u21f3' )  scale *= 1.50;
        }

        float ft = (float)( ux * scale * 25.00 );

        g2d.setFont( font.deriveFont( ft ) );

        FontMetrics fm = g2d.getFontMetrics();

        // Splits on single spaces, and each word becomes its own line. Text with fewer than two
        // words is drawn untrimmed as one centred line.
        String[] list = text.trim().split( " " );

        if( list.length < 2 ) {

            Rectangle2D rect = fm.getStringBounds( text, g2d );

            int w = (int)rect.getWidth();
            int h = (int)rect.getHeight();

            g2d.drawString( text, cx - w / 2, cy + h / 4 );

        } else {

            int wm = 0;
            int hm = 0;

            for( int n = 0; n < list.length; ++n ) {

                Rectangle2D rect = fm.getStringBounds( list[ n ], g2d );

                int w = (int)rect.getWidth();
                int h = (int)rect.getHeight();

                if( w > wm ) wm = w;
                if( h > hm ) hm = h;
            }

            // The block is centred on the widest and tallest word. Example: hm = 20 with three
            // words gives cyy = cy + 5 - 20, so the baselines fall at cy-15, cy+5 and cy+25.
            float cxx = cx - wm / 2;
            float cyy = cy + hm / 4 - hm * ( list.length - 1 ) / 2;

            for( int n = 0; n < list.length; ++n )
                g2d.drawString( list[ n ], cxx, cyy + n * hm );

        }


    }

    //---------------------------------------------------------------------------



}
