/*
 * Shows a loop's targets as fixed labels and lets the user edit the iteration count and the
 * enabled flag. Neither edit changes the loop object; both go through post, which builds a full
 * UpdateLoopCommand from the loop's current targets plus the new count and disabled flag. The
 * count field commits on Enter and on focus loss, and applyCount posts nothing when the entered
 * value equals the loop's current count. The inspector does not listen for loop changes, so after
 * a post its fields show what the user entered until it is rebuilt.
 */
package com.welvitro.loadui.view.inspectors;

import com.eviware.loadui.api.events.command.targets.UpdateLoopCommand;
import com.eviware.loadui.ui.view.parts.LoadUIOnOffCheckBox;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.ready.core.EventBus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JTextField;

/**
 * Inspector of a loop: the targets it runs between, its iteration count (-1 = endless) and
 * whether it is enabled. Each change posts an {@link UpdateLoopCommand}.
 */
public class LoopInspector extends LoadUIInspectorPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoopInspector.class );

	private final LoadScenario scenario;
	private final LoadLoopFlowControlItem loop;
	private final JTextField countField;
	private final LoadUIOnOffCheckBox enabledBox;

	public LoopInspector( LoadScenario scenario, LoadLoopFlowControlItem loop )
	{
		super( scenario.getLoadTestFacade() );
		this.scenario = scenario;
		this.loop = loop;

		addTitle( messages.get( "LoopInspector.Title" ) );
		addRow( messages.get( "LoopInspector.From" ), labelOf( loop.getInitialTarget() ) );
		addRow( messages.get( "LoopInspector.To" ), labelOf( loop.getFinalTarget() ) );

		countField = new JTextField( String.valueOf( loop.getDisplayedIterationCount() ), 6 );
		countField.setToolTipText( messages.get( "LoopInspector.Count.Tooltip" ) );
		countField.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				applyCount();
			}
		} );
		countField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost( FocusEvent e )
			{
				applyCount();
			}
		} );
		addRow( messages.get( "LoopInspector.Count" ), countField );

		enabledBox = new LoadUIOnOffCheckBox();
		// The box shows enabled, which is the inverse of the loop's disabled flag.
		enabledBox.setSelected( !loop.getDisabled() );
		enabledBox.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Posts only when the box disagrees with the loop: selected while the loop is
				// disabled, or cleared while it is enabled.
				if( enabledBox.isSelected() == loop.getDisabled() )
					post( loop.getDisplayedIterationCount(), !enabledBox.isSelected() );
			}
		} );
		addRow( messages.get( "LoopInspector.Enabled" ), enabledBox );
	}

	private void applyCount()
	{
		long count;
		try
		{
			count = Long.parseLong( countField.getText().trim() );
		}
		catch( NumberFormatException e )
		{
			// Non-numeric text becomes 0 and falls into the invalid branch below, unless the
			// loop's count is itself 0; in that case nothing happens.
			count = 0;
		}

		if( count == loop.getDisplayedIterationCount() )
			return;
		// Only positive counts and -1 are accepted. Anything else shows the error and puts the
		// loop's count back in the field; for example "-5" is reverted while "-1" posts an endless
		// loop.
		if( count <= 0 && count != -1 )
		{
			UISupport.showErrorMessage( messages.get( "LoopInspector.InvalidCount" ) );
			countField.setText( String.valueOf( loop.getDisplayedIterationCount() ) );
			return;
		}
		// The disabled flag is reread from the loop, so a count edit keeps the current enabled
		// state.
		post( count, loop.getDisabled() );
	}

	private void post( long count, boolean disabled )
	{
		EventBus.getEventBus().postAsync( new UpdateLoopCommand( scenario, loop.getId(), loop.getInitialTarget(),
				loop.getFinalTarget(), count, disabled ) );
	}

	private static String labelOf( LoadTarget target )
	{
		// A missing target shows as an empty label instead of failing.
		return target == null ? "" : target.getLabel();
	}
}
