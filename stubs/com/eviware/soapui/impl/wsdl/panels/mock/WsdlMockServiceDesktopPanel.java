/* Stand-in for the host workbench's virtual service panel: message log (with a size limit) and the four scripts. */
package com.eviware.soapui.impl.wsdl.panels.mock;

import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.support.MockRunListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/** The constructor sets the model item, then calls addTabs (which calls the four script hooks). */
public class WsdlMockServiceDesktopPanel<T extends AbstractMockService> extends ModelItemDesktopPanel<T>
{
	private final DefaultListModel<MockResult> log = new DefaultListModel<>();
	private final MockRunListenerAdapter logListener = new MockRunListenerAdapter()
	{
		@Override
		public void onMockResult( final MockResult result )
		{
			SwingUtilities.invokeLater( () -> {
				log.addElement( result );
				trimLog();
			} );
		}
	};
	private long maxLogSize = 100;

	public WsdlMockServiceDesktopPanel( T mockService )
	{
		super( mockService );
		JTabbedPane tabs = new JTabbedPane();
		JInspectorPanel inspectorPanel = new JInspectorPanel( tabs );
		addTabs( tabs, inspectorPanel );
		JToolBar toolbar = UISupport.createToolbar();
		final JSpinner logSize = new JSpinner( new SpinnerNumberModel( maxLogSize, 0, 100000, 10 ) );
		logSize.addChangeListener( e -> setMaxLogSize( ( ( Number )logSize.getValue() ).longValue() ) );
		toolbar.add( new JLabel( "Log size " ) );
		toolbar.add( logSize );
		add( toolbar, BorderLayout.NORTH );
		add( inspectorPanel, BorderLayout.CENTER );
		mockService.addMockRunListener( logListener );
	}

	/** Adds the message log tab and the four script inspectors. */
	protected void addTabs( JTabbedPane tabs, JInspectorPanel inspectorPanel )
	{
		tabs.addTab( "Message Log", new JScrollPane( new JList<>( log ) ) );
		inspectorPanel.addInspector( "Start Script", buildStartScriptPanel() );
		inspectorPanel.addInspector( "Stop Script", buildStopScriptPanel() );
		inspectorPanel.addInspector( "OnRequest Script", buildOnRequestScriptPanel() );
		inspectorPanel.addInspector( "AfterRequest Script", buildAfterRequestScriptPanel() );
	}

	protected GroovyEditorComponent buildStartScriptPanel()
	{
		return buildScriptPanel( "Start Script" );
	}

	protected GroovyEditorComponent buildStopScriptPanel()
	{
		return buildScriptPanel( "Stop Script" );
	}

	protected GroovyEditorComponent buildOnRequestScriptPanel()
	{
		return buildScriptPanel( "OnRequest Script" );
	}

	protected GroovyEditorComponent buildAfterRequestScriptPanel()
	{
		return buildScriptPanel( "AfterRequest Script" );
	}

	private GroovyEditorComponent buildScriptPanel( String name )
	{
		GroovyEditorComponent panel = new GroovyEditorComponent();
		getModelItem().getScriptModel( name ).bind( panel.getEditor() );
		return panel;
	}

	public long getMaxLogSize()
	{
		return maxLogSize;
	}

	/** Runs when the log size changes; drops the oldest entries beyond it. */
	protected void setMaxLogSize( long maxLogSize )
	{
		this.maxLogSize = maxLogSize;
		trimLog();
	}

	private void trimLog()
	{
		while( log.size() > maxLogSize )
			log.remove( 0 );
	}

	public DefaultListModel<MockResult> getLog()
	{
		return log;
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		getModelItem().removeMockRunListener( logListener );
		return super.onClose( canCancel );
	}
}
