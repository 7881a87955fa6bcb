/* Stand-in for the workbench's main window: navigator, desktop, context menus, module toolbar and File menu. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.wsdl.UrlWsdlLoaderPro;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.NavigatorTree;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings( { "rawtypes", "unchecked" } )
public class WorkbenchFrame extends JFrame
{
	private static final Log log = LogFactory.getLog( WorkbenchFrame.class );

	private final NavigatorTree navigator;
	private final SoapUIDesktop desktop = new SoapUIDesktop();
	private final ActionListBuilder defaultActionListBuilder = new SoapUIActionListBuilder();
	private final ActionListBuilder moduleActionListBuilder;
	private final JXToolBar toolbar = new JXToolBar();
	private final WorkspaceImpl workspace;

	/**
	 * @param moduleActionListBuilder context menus of projects, load tests and scenarios (null: the
	 *           default builder serves them too)
	 * @param quickStartAction the File menu's quick start entry, null when not in this build
	 */
	public WorkbenchFrame( WorkspaceImpl workspace, List<PluginLoader.ToolbarGroup> toolbarGroups,
			ActionListBuilder moduleActionListBuilder, Action quickStartAction )
	{
		super( "Workbench" );
		this.moduleActionListBuilder = moduleActionListBuilder;
		this.workspace = workspace;
		setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		navigator = new NavigatorTree( workspace );
		navigator.setName( "Navigator" );
		navigator.setShowsRootHandles( true );
		navigator.setRemovalListener( desktop::closeDependentPanels );
		navigator.addTreeSelectionListener( e -> postSelection() );
		navigator.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				TreePath path = navigator.getPathForLocation( e.getX(), e.getY() );
				if( path != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e ) )
					showDesktopPanel( navigator.getModelItemAt( path ) );
			}

			@Override
			public void mousePressed( MouseEvent e )
			{
				maybeShowPopup( e );
			}

			@Override
			public void mouseReleased( MouseEvent e )
			{
				maybeShowPopup( e );
			}
		} );
		navigator.addKeyListener( new KeyAdapter()
		{
			@Override
			public void keyPressed( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_ENTER && navigator.getSelectedModelItem() != null )
					showDesktopPanel( navigator.getSelectedModelItem() );
			}
		} );
		for( int row = 0; row < navigator.getRowCount(); row++ )
			navigator.expandRow( row );

		for( PluginLoader.ToolbarGroup group : toolbarGroups )
			addToolbarGroup( group );

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu( "File" );
		fileMenu.setName( "File" );
		if( quickStartAction != null )
			fileMenu.add( quickStartAction );
		fileMenu.add( new AbstractAction( "Open Project..." )
		{
			public void actionPerformed( ActionEvent e )
			{
				openProject( UISupport.chooseFile( "Open Project", false ) );
			}
		} );
		AbstractAction save = new AbstractAction( "Save Project" )
		{
			public void actionPerformed( ActionEvent e )
			{
				saveSelectedProject();
			}
		};
		save.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( "control S" ) );
		fileMenu.add( save );
		fileMenu.addSeparator();
		fileMenu.add( new AbstractAction( "Exit" )
		{
			public void actionPerformed( ActionEvent e )
			{
				dispatchEvent( new WindowEvent( WorkbenchFrame.this, WindowEvent.WINDOW_CLOSING ) );
			}
		} );
		menuBar.add( fileMenu );
		setJMenuBar( menuBar );

		JSplitPane split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, new JScrollPane( navigator ), desktop );
		split.setDividerLocation( 280 );
		getContentPane().add( toolbar, BorderLayout.NORTH );
		getContentPane().add( split, BorderLayout.CENTER );
		setSize( 1200, 800 );
		setLocationRelativeTo( null );

		UISupport.setSelectAndShowHandler( item -> {
			navigator.selectModelItem( item );
			showDesktopPanel( item );
		} );
		navigator.setSelectionRow( 0 );
	}

	public NavigatorTree getNavigator()
	{
		return navigator;
	}

	public SoapUIDesktop getDesktop()
	{
		return desktop;
	}

	public JXToolBar getToolbar()
	{
		return toolbar;
	}

	public void showDesktopPanel( ModelItem modelItem )
	{
		if( modelItem != null && !( modelItem instanceof Workspace ) )
			desktop.showDesktopPanel( modelItem );
	}

	/**
	 * The context menu of an item: the module's builder for projects, load tests and scenarios, the
	 * default builder for the rest.
	 */
	public JPopupMenu buildPopup( ModelItem modelItem )
	{
		boolean moduleItem = modelItem instanceof Project || modelItem instanceof LoadTestModelItem
				|| modelItem instanceof LoadTestScenarioModelItem;
		ActionListBuilder builder = moduleItem && moduleActionListBuilder != null ? moduleActionListBuilder
				: defaultActionListBuilder;
		JPopupMenu popup = new JPopupMenu();
		List<Object> shown = new ArrayList<>();
		addActions( popup, builder.buildActionList( modelItem ), shown );
		if( builder != defaultActionListBuilder )
		{
			// the workbench's own entries for the item follow the module's
			int count = popup.getComponentCount();
			addActions( popup, defaultActionListBuilder.buildActionList( modelItem ), shown );
			if( count > 0 && popup.getComponentCount() > count )
				popup.insert( new JPopupMenu.Separator(), count );
		}
		return popup;
	}

	private static void addActions( JPopupMenu popup, ActionList actions, List<Object> shown )
	{
		for( int i = 0; i < actions.getActionCount(); i++ )
		{
			Action action = actions.getActionAt( i );
			Object key = action instanceof SwingActionDelegate delegate ? delegate.getAction() : action;
			if( !shown.contains( key ) )
			{
				shown.add( key );
				popup.add( action );
			}
		}
	}

	private void maybeShowPopup( MouseEvent e )
	{
		if( !e.isPopupTrigger() )
			return;
		TreePath path = navigator.getPathForLocation( e.getX(), e.getY() );
		if( path == null )
			return;
		navigator.setSelectionPath( path );
		ModelItem item = navigator.getModelItemAt( path );
		JPopupMenu popup = buildPopup( item );
		if( popup.getComponentCount() > 0 )
			popup.show( navigator, e.getX(), e.getY() );
	}

	private void postSelection()
	{
		ModelItem item = navigator.getSelectedModelItem();
		if( item != null )
			EventBus.getEventBus().post( new ModelItemSelectionMessage( item ) );
	}

	/**
	 * One button per toolbar action (following its name, description, icon and enabled state), with
	 * the group's extra components at their indexes.
	 */
	private void addToolbarGroup( PluginLoader.ToolbarGroup group )
	{
		List<Component> components = new ArrayList<>();
		for( AbstractSoapUIAction action : group.actions() )
			components.add( createToolbarButton( action ) );
		if( group.group() instanceof ToolbarComponentGroup extra )
			for( ToolbarItem item : extra.getToolbarItems() )
				components.add( Math.min( Math.max( item.getIndex(), 0 ), components.size() ), item.getComponent() );
		if( toolbar.getComponentCount() > 0 )
			toolbar.addSeparator();
		for( Component component : components )
			toolbar.add( component );
	}

	private JButton createToolbarButton( AbstractSoapUIAction action )
	{
		JButton button = new JButton();
		button.setName( action.getId() );
		button.setFocusable( false );
		button.setVerticalTextPosition( SwingConstants.BOTTOM );
		button.setHorizontalTextPosition( SwingConstants.CENTER );
		Runnable update = () -> {
			button.setText( action.getName() );
			button.setToolTipText( action.getDescription() );
			button.setIcon( UISupport.createImageIcon( action.getIconPath() ) );
			button.setEnabled( action.isEnabled() );
		};
		update.run();
		action.addPropertyChangeListener( e -> {
			if( SwingUtilities.isEventDispatchThread() )
				update.run();
			else
				SwingUtilities.invokeLater( update );
		} );
		button.addActionListener( e -> {
			if( action instanceof AbstractToolBarAction toolBarAction )
				toolBarAction.perform( toolBarAction.getTargetModelItem(), null );
			else
				action.perform( navigator.getSelectedModelItem(), null );
		} );
		return button;
	}

	/**
	 * Adds the project read from the file (or project folder, through the URL loader) to the workspace and
	 * selects it; the loader refuses a folder without settings.xml.
	 */
	public void openProject( File file )
	{
		if( file == null )
			return;
		try( InputStream in = new UrlWsdlLoaderPro( file.toURI().toString() ).load() )
		{
			if( in != null )
				navigator.selectModelItem( workspace.importProject( in, file ) );
		}
		catch( Exception e )
		{
			log.error( "Could not open " + file, e );
			UISupport.showErrorMessage( "Could not open " + file + ": " + e.getMessage() );
		}
	}

	/**
	 * Saves the project of the selected item to its file (asking for one when it has none).
	 */
	public void saveSelectedProject()
	{
		ModelItem item = navigator.getSelectedModelItem();
		while( item != null && !( item instanceof WsdlProject ) )
			item = item.getParent();
		if( item == null )
		{
			UISupport.showInfoMessage( "Select a project to save" );
			return;
		}
		WsdlProject project = ( WsdlProject )item;
		try
		{
			File file = project.getPath();
			if( file == null )
				file = UISupport.chooseFile( "Save Project " + project.getName(), true );
			if( file != null )
				project.save( file );
		}
		catch( IOException e )
		{
			log.error( "Could not save " + project.getName(), e );
			UISupport.showErrorMessage( "Could not save " + project.getName() + ": " + e.getMessage() );
		}
	}
}
