/*
 * Keeps the last known share in relativeShare, seeded from the scene item and replaced on each
 * accepted edit. Edits are committed on Enter or focus loss, checked against 0 to 100 and posted
 * asynchronously on the bus, while project changes and scenario additions or removals queue a
 * redisplay on the event dispatch thread. The view registers itself with the bus when built and
 * stays subscribed until release.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.notify.project.ProjectPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

/**
 * The left cell of a scenario row, shown for the Relative and Equal load distributions: the
 * scenario's share of the load in percent. Equal shares are fixed; a Relative share is edited here
 * and posted as the scenario property {@link #LOAD_SHARE_PROPERTY}.
 */
public class ScenarioRateView extends JPanel
{
	public static final String LOAD_SHARE_PROPERTY = "loadShare";

	private static final MessageSupport messages = MessageSupport.getMessages( ScenarioRateView.class );

	private final ReadyApiEventBus eventBus;
	private final LoadTestFacade loadTestFacade;
	private final ScenarioViewList scenarioViewList;
	private final ScenarioView scenarioView;
	private final JTextField shareField;
	/**
	 * -1 means no share is known, so the equal share is shown; it also holds the last posted value
	 * so an unchanged edit is not sent again.
	 */
	private long relativeShare = -1;

	public ScenarioRateView( ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, ScenarioViewList scenarioViewList,
			ScenarioView scenarioView )
	{
		// No insets and a 2 pixel gap between the field and the percent sign.
		super( new MigLayout( "ins 0", "[]2[]", "[]" ) );
		this.eventBus = eventBus;
		this.loadTestFacade = loadTestFacade;
		this.scenarioViewList = scenarioViewList;
		this.scenarioView = scenarioView;
		setOpaque( false );

		shareField = new JTextField( 3 );
		shareField.setHorizontalAlignment( JTextField.RIGHT );
		shareField.setToolTipText( messages.get( "ScenarioRateView.Tooltip" ) );
		shareField.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				applyShare();
			}
		} );
		// Enter followed by leaving the field calls applyShare twice; the second call returns
		// early because the share already equals relativeShare.
		shareField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost( FocusEvent e )
			{
				applyShare();
			}
		} );
		add( shareField );
		add( new JLabel( "%" ) );

		relativeShare = scenarioView.getScenario().getSceneItem().getLoadShare();
		updateInformation();
		eventBus.register( this );
	}

	public ScenarioView getScenarioView()
	{
		return scenarioView;
	}

	/**
	 * The horizontal middle of the share field in the coordinates of the scenario list.
	 */
	public int getRateTextFieldXMiddle()
	{
		// Only x is converted; the 0 given for y is never used.
		return SwingUtilities.convertPoint( shareField, shareField.getWidth() / 2, 0, scenarioViewList ).x;
	}

	public String getShareText()
	{
		return shareField.getText();
	}

	public void release()
	{
		eventBus.unregister( this );
	}

	private boolean isRelative()
	{
		return loadTestFacade.getProjectItem().getLoadDistributionType() == LoadDistributionType.Relative;
	}

	private long equalShare()
	{
		// Zero scenarios count as one, giving 100. Rounding means the shown shares need not add up
		// to 100: 3 scenarios show 33 each (99 in all), 6 show 17 each (102).
		int count = Math.max( 1, loadTestFacade.getScenarios().size() );
		return Math.round( 100.0 / count );
	}

	private void updateInformation()
	{
		boolean relative = isRelative();
		shareField.setEditable( relative && !loadTestFacade.isRunning() );
		// A negative stored share falls back to the equal share even in Relative mode.
		if( relative && relativeShare >= 0 )
			shareField.setText( String.valueOf( relativeShare ) );
		else
			shareField.setText( String.valueOf( equalShare() ) );
	}

	private void applyShare()
	{
		// Focus loss also fires when the field is read-only, so nothing is applied outside
		// Relative mode.
		if( !isRelative() )
			return;
		long share;
		try
		{
			share = Long.parseLong( shareField.getText().trim() );
		}
		catch( NumberFormatException e )
		{
			// Text that is not a whole number becomes -1 and takes the same error path as an
			// out-of-range value such as 150.
			share = -1;
		}
		if( share < 0 || share > 100 )
		{
			UISupport.showErrorMessage( messages.get( "ScenarioRateView.InvalidShare" ) );
			// Resets the field to the stored share instead of leaving the rejected text.
			updateInformation();
			return;
		}
		if( share == relativeShare )
			return;
		// Stored before posting, so a refresh that runs before the command is handled already
		// shows the new value.
		relativeShare = share;
		eventBus.postAsync( new LoadScenarioUpdateCommand( scenarioView.getScenario(), LOAD_SHARE_PROPERTY, share ) );
	}

	private void refreshLater()
	{
		// Bus handlers may run off the event dispatch thread, so the field is touched only from a
		// queued Runnable.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				updateInformation();
			}
		} );
	}

	@Handler
	public void onProjectPropertyChange( ProjectPropertyChangeNotification notification )
	{
		// Notifications without a project item, or for another project, are ignored.
		if( notification.getProjectItem() != null && loadTestFacade.isMyProject( notification.getProjectItem().getId() ) )
			refreshLater();
	}

	@Handler
	public void onScenarioCreated( LoadScenarioCreatedNotification notification )
	{
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
			refreshLater();
	}

	@Handler
	public void onScenarioDeleted( LoadScenarioDeletedNotification notification )
	{
		if( loadTestFacade.isMyProject( notification.getProjectId() ) )
			refreshLater();
	}
}
