/*
 * Builds the monitor step of the create-from-template wizard as a Swing form. The form holds
 * server name, host and monitor name fields, a monitor type chooser with a credentials editor for
 * the chosen type, and a check box to skip monitors. getPanel creates every component, so it must
 * run before configure, isValidationOk or any listener, since they read the fields it fills.
 * Choosing a type replaces the shared credentials object and its editor, and the skip check box
 * disables the form through a recursive walk. configure hands the trimmed texts and credentials to
 * the template creator unless monitors are skipped, and isValidationOk demands a valid license in
 * that case.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.AbstractMonitorCredentials;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.monitoring.AbstractCredentialsEditor;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class MonitorSettingsView extends TemplateConfigureCreatorView implements ActionListener
{
	private static final MessageSupport messageSupport = MessageSupport.getMessages( MonitorSettingsView.class );
	private LicenseManagerService licenseManagerService;

	private Runnable onClose;

	private LoadUITestUtils loadUITestUtils;

	/**
	 * Kept across getPanel calls, so a rebuilt form preselects the last type that
	 * updateMonitorPanel read back from the combo box.
	 */
	private MonitorType monitorType = MonitorType.Windows;

	private JTextField serverNameTextEdit;
	private JTextField hostNameTextEdit;
	private JTextField monitorNameTextEdit;
	private JComboBox<MonitorType> serviceTypeComboBox;

	private JPanel monitorTestPanel;
	/**
	 * Replaced on every type change by updateMonitorPanel; the same object is given to the editor
	 * shown in monitorTestPanel and later to configureMonitor.
	 */
	private AbstractMonitorCredentials credentials;

	private JCheckBox skipMonitorsCheckBox;

	private JPanel contentPanel;

	private JLabel titleLabel;

	private JPanel helpPanel;

	private LoadUICreatorTemplate template;


	public MonitorSettingsView( LicenseManagerService licenseManagerService,
										 @Nonnull LoadUITestFromTemplateCreator testFromTemplateCreator,
										 LoadUICreatorTemplate template,
										 Runnable onClose,
										 LoadUITestUtils loadUITestUtils )
	{
		super(testFromTemplateCreator);
		this.licenseManagerService = licenseManagerService;
		this.onClose = onClose;
		this.loadUITestUtils = loadUITestUtils;
		this.template = template;
	}

	@Override
	public JPanel getPanel()
	{
		// Ten rows in order: title, server name, host, host hint, monitor name, type, type hint,
		// credentials panel, skip box and help link. The 0 gaps pull each hint up under its field,
		// and only the credentials row grows.
		contentPanel = new JPanel( new MigLayout( "wrap", "8[grow, fill]8",
				"8[]8[]8[]0[]8[]8[]0[]8[grow,fill]8[]8[]8" ) );
		contentPanel.setBorder( BorderFactory.createEmptyBorder() );

		titleLabel = new JLabel( messageSupport.get( "AddMonitorCreatorView.Item.MainLabel" ) );
		titleLabel.setFont( GlobalStyles.titleFont() );
		contentPanel.add( titleLabel );

		// name row
		JPanel panel = createRowPanel( false, false );
		JLabel serverNameLabel = new JLabel( messageSupport.get( "AddMonitorCreatorView.ServerName" ) );
		panel.add( serverNameLabel );
		serverNameTextEdit = new JTextField( messageSupport.get( "AddMonitorCreatorView.DefaultServerName" ) );
		panel.add( serverNameTextEdit );
		contentPanel.add( panel );

		// HostName row
		panel = createRowPanel( false, false );
		JLabel monitorHostNameLabel = new JLabel( messageSupport.get( "AddMonitorCreatorView.HostName" ) );
		panel.add( monitorHostNameLabel );
		hostNameTextEdit = new JTextField();
		panel.add( hostNameTextEdit );
		contentPanel.add( panel );

		// HostName row hint
		panel = createRowPanel( true, false );
		panel.add( new JLabel() );
		panel.add( createHintLabel( messageSupport.get( "AddMonitorCreatorView.HostNameHint" ) ) );
		contentPanel.add( panel );

		// Monitor Name row
		panel = createRowPanel( false, false );
		JLabel monitorNameLabel = new JLabel( messageSupport.get( "AddMonitorCreatorView.MonitorName" ) );
		panel.add( monitorNameLabel );
		monitorNameTextEdit = new JTextField( messageSupport.get( "AddMonitorCreatorView.DefaultMonitorName" ) );
		panel.add( monitorNameTextEdit );
		contentPanel.add( panel );

		// Monitor Type row
		panel = createRowPanel( false, false );
		JLabel monitorTypeLabel = new JLabel( messageSupport.get( "AddMonitorCreatorView.MonitorType" ) );
		panel.add( monitorTypeLabel );

		MonitorType[] allTypes = MonitorType.class.getEnumConstants();
		serviceTypeComboBox = new JComboBox<MonitorType>( allTypes );
		serviceTypeComboBox.setMaximumRowCount( allTypes.length );
		// Off Windows the Windows default is removed here. setSelectedItem below then finds
		// nothing to select, the combo keeps its own selection, and updateMonitorPanel reads that
		// selection back into monitorType.
		if( !ReadyTools.isWindows() )
		{
			serviceTypeComboBox.removeItem( MonitorType.MSSQL );
			serviceTypeComboBox.removeItem( MonitorType.MSSQL2017 );
			serviceTypeComboBox.removeItem( MonitorType.Windows );
			serviceTypeComboBox.removeItem( MonitorType.IIS );
		}
		serviceTypeComboBox.setSelectedItem( monitorType );
		panel.add( serviceTypeComboBox );
		contentPanel.add( panel );

		// Monitor type row hint
		panel = createRowPanel( true, false );
		panel.add( new JLabel() );
		panel.add( createHintLabel( messageSupport.get( "AddMonitorCreatorView.MonitorTypeHint" ) ) );
		contentPanel.add( panel );

		// Monitor service configure panel
		panel = createRowPanel( true, true );
		panel.add( new JLabel() );
		monitorTestPanel = new JPanel( new MigLayout( "", "8[grow, fill]8", "8[grow, fill]8" ) );
		monitorTestPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, GlobalStyles.defaultBorderColor() ) );
		panel.add( monitorTestPanel );
		contentPanel.add( panel );

		//Skip monitors check box
		panel = createRowPanel( true, false );
		skipMonitorsCheckBox = new JCheckBox( messageSupport.get( "AddMonitorCreatorView.SkipMonitors" ) );
		// A template with no monitor chart entries starts with monitors skipped, and the
		// updateEnabled call at the end then disables the form.
		if( template.getMonitorsChart().isEmpty() )
			skipMonitorsCheckBox.setSelected( true );
		panel.add( new JLabel() );
		panel.add( skipMonitorsCheckBox );
		contentPanel.add( panel );

		skipMonitorsCheckBox.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( final ActionEvent e )
			{
				updateEnabled();
			}
		} );

		helpPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[grow, fill]0" ) );
		helpPanel.add( UISupport.createLabelLink( "/loadui/monitor/intro/basic-concepts.html",
				messageSupport.get( "AddMonitorCreatorView.help.label" ) ) );
		contentPanel.add( helpPanel );

		registerValidateStringEdit( serverNameTextEdit );
		registerValidateStringEdit( hostNameTextEdit );
		registerValidateStringEdit( monitorNameTextEdit );
		registerValidatorException( skipMonitorsCheckBox );

		// Registered after setSelectedItem, so the initial selection fires no event here;
		// updateMonitorPanel is called directly below instead.
		serviceTypeComboBox.addActionListener( this );

		// Must run before updateEnabled so that the freshly built credentials editor is also
		// disabled when skip is preselected.
		updateMonitorPanel();
		updateEnabled();

		return contentPanel;
	}

	/**
	 * Walks the component tree depth first and sets each component to the given state. The title,
	 * skip check box and help panel return before recursion, so they and their children keep their
	 * state and the box stays usable to turn the form back on. With skip selected, for example,
	 * contentPanel, each row panel and the text fields inside them become disabled.
	 */
	private void doUpdateEnabled( Component component, boolean enabled )
	{
		if( component.equals( titleLabel ) )
			return;
		if( component.equals( skipMonitorsCheckBox ) )
			return;
		if( component.equals( helpPanel ) )
			return;

		component.setEnabled( enabled );

		if( component instanceof Container )
		{
			for( Component childComponent : ( ( Container )component ).getComponents() )
				doUpdateEnabled( childComponent, enabled );
		}
	}

	private void updateEnabled()
	{
		doUpdateEnabled( contentPanel, !skipMonitorsCheckBox.isSelected() );
	}

	private JLabel createHintLabel( String caption )
	{
		JLabel hintLabel = new JLabel( caption );
		hintLabel.setForeground( Color.GRAY );
		return hintLabel;
	}

	/**
	 * Gives a fixed 20% label column and a growing field column. Without fullRow an empty third
	 * column takes 30%, so fields stop short of the right edge; fillHeight lets the single row
	 * take the remaining height, as the credentials row needs.
	 */
	private JPanel createRowPanel( boolean fullRow, boolean fillHeight )
	{
		return new JPanel( new MigLayout( "",
				fullRow ? "0[20%!]8[grow,fill]0" : "0[20%!]8[grow,fill]0[30%]0",
				fillHeight ? "0[grow,fill]0" : "0[]0" ) );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Only type changes rebuild the credentials editor, while checkArmed runs for every event
		// received.
		if( e.getSource() == serviceTypeComboBox )
			updateMonitorPanel();
		checkArmed();
	}

	private void checkFilledFields()
	{
		armed = !StringUtils.isNullOrEmpty( serverNameTextEdit.getText() )
				|| !StringUtils.isNullOrEmpty( hostNameTextEdit.getText() );
		firePropertyChange( ARMED_PROPERTY, false, armed );
	}

	private void updateMonitorPanel()
	{
		monitorType =
				( MonitorType )serviceTypeComboBox.getSelectedItem();

		// The old editor must go before the new one is added, and revalidate plus repaint are
		// needed because a panel already on screen changes its children.
		monitorTestPanel.removeAll();
		credentials = AbstractMonitorCredentials.createCredentials( monitorType );
		monitorTestPanel.add( AbstractCredentialsEditor.createCredentialsEditor( null, credentials ) );

		monitorTestPanel.revalidate();
		monitorTestPanel.repaint();
	}

	public String getLabel()
	{
		return messageSupport.get( "AddMonitorCreatorView.Menu.ItemName" );
	}

	@Override
	public boolean configure( TestCreatorContext context )
	{
		// When monitors are skipped nothing is passed on; the result depends only on whether the
		// context holds a load test model item.
		if(!skipMonitorsCheckBox.isSelected())
		{
			getTestFromTemplateCreator().configureMonitor( monitorNameTextEdit.getText().trim(),
					serverNameTextEdit.getText().trim(), hostNameTextEdit.getText().trim(), credentials );
		}
		if( context.getLoadTestModelItem() != null )
			return true;
		return false;
	}

	@Override
	public void storeState()
	{

	}

	@Override
	public void loadState()
	{

	}

	@Override
	public boolean isValidationOk()
	{
		// Only checked when monitors are kept. After the error the license entry action runs, and
		// the step passes only if that action returns true and the license is valid afterwards.
		if( !skipMonitorsCheckBox.isSelected() && !licenseManagerService.isLicenseValid() )
		{
			UISupport.showErrorMessage( messageSupport.get( "AddMonitorCreatorView.error" ) );
			if( EnterMissingLicenseAction.perform() )
			{
				if( licenseManagerService.isLicenseValid() )
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
