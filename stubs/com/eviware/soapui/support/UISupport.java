/* Stand-in for the workbench's UI helpers: main frame, dialogs through one replaceable XDialogs, cursor, icons, small Swing factories, opening a model item. */
package com.eviware.soapui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.x.dialogs.SwingDialogs;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.form.XFormDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UISupport
{
	private static final Log log = LogFactory.getLog( UISupport.class );
	public static final String DEFAULT_MODULE_ID = "Projects";

	private static volatile XDialogs dialogs = new SwingDialogs();
	private static volatile JFrame mainFrame;
	private static volatile String activeModuleId = DEFAULT_MODULE_ID;
	private static volatile Consumer<ModelItem> selectAndShowHandler;
	private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();

	// ---- dialogs ----

	public static XDialogs getDialogs()
	{
		return dialogs;
	}

	/**
	 * Replaces the dialogs every prompt, confirmation and message goes to (tests answer through
	 * their own).
	 */
	public static void setDialogs( XDialogs xDialogs )
	{
		dialogs = xDialogs == null ? new SwingDialogs() : xDialogs;
	}

	public static void showErrorMessage( String message )
	{
		onEdt( () -> dialogs.showErrorMessage( message ) );
	}

	public static void showInfoMessage( String message )
	{
		onEdt( () -> dialogs.showInfoMessage( message ) );
	}

	public static boolean confirm( String question, String title )
	{
		Boolean answer = onEdtGet( () -> dialogs.confirm( question, title ) );
		return answer != null && answer;
	}

	public static String prompt( String question, String title, String initialValue )
	{
		return onEdtGet( () -> dialogs.prompt( question, title, initialValue ) );
	}

	public static XDialogs.ConfirmDontAskResult confirmDontAsk( String question, String title )
	{
		return onEdtGet( () -> dialogs.confirmDontAsk( question, title ) );
	}

	public static File chooseFile( String title, boolean forSave )
	{
		return onEdtGet( () -> dialogs.chooseFile( title, forSave ) );
	}

	public static boolean showForm( XFormDialog form, String title )
	{
		Boolean answer = onEdtGet( () -> dialogs.showForm( form, title ) );
		return answer != null && answer;
	}

	// ---- threading ----

	public static void invokeAndWaitIfNotInEDT( Runnable runnable )
	{
		if( SwingUtilities.isEventDispatchThread() )
		{
			runnable.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait( runnable );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
		catch( InvocationTargetException e )
		{
			log.error( "Error on the event dispatch thread", e.getCause() );
		}
	}

	private static void onEdt( Runnable runnable )
	{
		invokeAndWaitIfNotInEDT( runnable );
	}

	private static <T> T onEdtGet( Supplier<T> supplier )
	{
		AtomicReference<T> result = new AtomicReference<>();
		invokeAndWaitIfNotInEDT( () -> result.set( supplier.get() ) );
		return result.get();
	}

	// ---- windows and workbench ----

	public static JFrame getMainFrame()
	{
		return mainFrame;
	}

	public static void setMainFrame( JFrame frame )
	{
		mainFrame = frame;
	}

	public static String getActiveModuleId()
	{
		return activeModuleId;
	}

	public static void setActiveModuleId( String moduleId )
	{
		activeModuleId = moduleId == null ? DEFAULT_MODULE_ID : moduleId;
	}

	/**
	 * Set by the start window: selects an item in the navigator and opens its desktop panel.
	 */
	public static void setSelectAndShowHandler( Consumer<ModelItem> handler )
	{
		selectAndShowHandler = handler;
	}

	public static void selectAndShow( ModelItem modelItem )
	{
		Consumer<ModelItem> handler = selectAndShowHandler;
		if( handler == null || modelItem == null )
		{
			log.info( "No navigator to show " + ( modelItem == null ? null : modelItem.getName() ) );
			return;
		}
		onEdt( () -> handler.accept( modelItem ) );
	}

	/**
	 * Centres the dialog on the main frame and shows it modally; returns when it is closed.
	 */
	public static void showDialog( JDialog dialog )
	{
		onEdt( () -> {
			if( !dialog.isModal() )
				dialog.setModal( true );
			centerDialog( dialog );
			dialog.setVisible( true );
		} );
	}

	public static void centerDialog( JDialog dialog )
	{
		dialog.setLocationRelativeTo( mainFrame != null && mainFrame.isShowing() ? mainFrame : null );
	}

	public static void setHourglassCursor()
	{
		setFrameCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	}

	public static void resetCursor()
	{
		setFrameCursor( Cursor.getDefaultCursor() );
	}

	private static void setFrameCursor( Cursor cursor )
	{
		JFrame frame = mainFrame;
		if( frame != null )
			onEdt( () -> frame.setCursor( cursor ) );
	}

	// ---- factories ----

	/**
	 * A classpath image; a small grey square when the resource is missing (its description is the
	 * path either way).
	 */
	public static ImageIcon createImageIcon( String path )
	{
		if( path == null || path.isEmpty() )
			return null;
		return icons.computeIfAbsent( path, p -> {
			URL url = UISupport.class.getResource( p.startsWith( "/" ) ? p : "/" + p );
			ImageIcon icon = url != null ? new ImageIcon( url ) : new ImageIcon( placeholderImage() );
			icon.setDescription( p );
			return icon;
		} );
	}

	private static BufferedImage placeholderImage()
	{
		BufferedImage image = new BufferedImage( 16, 16, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = image.createGraphics();
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g.setColor( new Color( 0xC8C8C8 ) );
		g.fillRoundRect( 2, 2, 12, 12, 4, 4 );
		g.setColor( new Color( 0x888888 ) );
		g.drawRoundRect( 2, 2, 11, 11, 4, 4 );
		g.dispose();
		return image;
	}

	public static KeyStroke getKeyStroke( String keyStroke )
	{
		return KeyStroke.getKeyStroke( keyStroke );
	}

	public static JXToolBar createToolbar()
	{
		return new JXToolBar();
	}

	/**
	 * Icon-only when the action has an icon; the tooltip is the action's short description.
	 */
	public static JButton createToolbarButton( Action action )
	{
		JButton button = new JButton( action );
		if( action.getValue( Action.SMALL_ICON ) != null )
			button.setHideActionText( true );
		Object description = action.getValue( Action.SHORT_DESCRIPTION );
		button.setToolTipText( description == null ? null : description.toString() );
		button.setFocusable( false );
		return button;
	}

	public static JComponent createTabPanel( JTabbedPane tabs, boolean addBorder )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( tabs, BorderLayout.CENTER );
		if( addBorder )
			panel.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
		return panel;
	}

	public static JLabel buildBoldLabel( String text )
	{
		JLabel label = new JLabel( text );
		label.setFont( label.getFont().deriveFont( Font.BOLD ) );
		return label;
	}

	public static JComponent buildVeryBigLabel( String text )
	{
		JLabel label = new JLabel( text );
		label.setFont( label.getFont().deriveFont( Font.BOLD, label.getFont().getSize2D() * 1.8f ) );
		return label;
	}

	/**
	 * A link-styled label naming a help page; clicking logs the page (no help pages ship).
	 */
	public static JComponent createLabelLink( String helpPath, String text )
	{
		JLabel label = new JLabel( "<html><u>" + text + "</u></html>" );
		label.setForeground( new Color( 0x2A6EBB ) );
		label.setToolTipText( helpPath );
		label.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		label.addMouseListener( new java.awt.event.MouseAdapter()
		{
			@Override
			public void mouseClicked( java.awt.event.MouseEvent e )
			{
				// Clicking only logs the help path in this stub, whereas the workbench's own link
				// label opens the help page in a web browser.
				log.info( "Help page: " + helpPath );
			}
		} );
		return label;
	}

	public static JPanel createProgressBarPanel( JProgressBar progressBar, int margin, boolean indeterminate )
	{
		JPanel panel = new JPanel( new BorderLayout() );
		progressBar.setIndeterminate( indeterminate );
		panel.add( progressBar, BorderLayout.CENTER );
		panel.setBorder( BorderFactory.createEmptyBorder( margin, margin, margin, margin ) );
		return panel;
	}

	public static JPanel createEmptyPanel( int top, int left, int bottom, int right )
	{
		JPanel panel = new JPanel();
		panel.setBorder( BorderFactory.createEmptyBorder( top, left, bottom, right ) );
		return panel;
	}

	/**
	 * Base label font size times the scale times the screen factor (96 dpi = 1; 1 when headless).
	 */
	public static int getDPIAwareFontSize( double scale )
	{
		Font base = UIManager.getFont( "Label.font" );
		double size = ( base == null ? 12 : base.getSize() ) * scale;
		if( !GraphicsEnvironment.isHeadless() )
			size = size * Math.max( 1.0, Toolkit.getDefaultToolkit().getScreenResolution() / 96.0 );
		return ( int )Math.round( size );
	}

	public static void addPreviewCorner( JScrollPane scrollPane, boolean forceScrollbars )
	{
		if( forceScrollbars )
		{
			scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
			scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		}
		scrollPane.setCorner( JScrollPane.LOWER_RIGHT_CORNER, new JPanel() );
	}

	public static boolean isMac()
	{
		return System.getProperty( "os.name", "" ).toLowerCase().startsWith( "mac" );
	}

	public static Font getEditorFont()
	{
		return new Font( Font.MONOSPACED, Font.PLAIN, 12 );
	}
}
