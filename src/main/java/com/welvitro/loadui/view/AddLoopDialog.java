/*
 * Builds a form with two combo boxes over the scenario's targets and a count field. handleOk
 * validates the inputs before posting the command asynchronously on the event bus. handleOk
 * returns false after each error message and true only once the command is posted. The target list
 * is read once, in buildContent, so targets added later are not offered.
 */
package com.welvitro.loadui.view;

import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.ready.core.EventBus;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Adds a loop to a scenario: the loop runs from a target back to the same or an earlier one, a
 * number of times (-1 = endless). OK posts an {@link AddLoopCommand}.
 */
public class AddLoopDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( AddLoopDialog.class );

	private final LoadScenario scenario;
	private JComboBox<LoadTarget> fromBox;
	private JComboBox<LoadTarget> toBox;
	private JTextField countField;

	public AddLoopDialog( LoadScenario scenario, String title, String description, String helpUrl, String helpLinkName )
	{
		super( title, description, helpUrl, helpLinkName, true );
		this.scenario = scenario;
	}

	@Override
	protected Component buildContent()
	{
		List<LoadTarget> targets = scenario.getLoadTargets();
		LoadTarget[] items = targets.toArray( new LoadTarget[0] );
		fromBox = createTargetBox( items );
		toBox = createTargetBox( items );
		// Defaults to the widest loop, from the last target back to the first. With no targets
		// both boxes stay empty, and handleOk rejects that.
		if( items.length > 0 )
		{
			fromBox.setSelectedIndex( items.length - 1 );
			toBox.setSelectedIndex( 0 );
		}
		// Starts at 10 iterations, in a field six columns wide.
		countField = new JTextField( "10", 6 );

		JPanel panel = new JPanel( new MigLayout( "wrap 2, ins 8", "[]8[grow, fill]", "" ) );
		panel.add( new JLabel( messages.get( "AddLoopDialog.From" ) ) );
		panel.add( fromBox );
		panel.add( new JLabel( messages.get( "AddLoopDialog.To" ) ) );
		panel.add( toBox );
		panel.add( new JLabel( messages.get( "AddLoopDialog.Count" ) ) );
		panel.add( countField, "growx 0" );
		panel.add( new JLabel( messages.get( "AddLoopDialog.Count.Hint" ) ), "skip 1" );
		return panel;
	}

	@Override
	protected boolean handleOk()
	{
		LoadTarget from = ( LoadTarget )fromBox.getSelectedItem();
		LoadTarget to = ( LoadTarget )toBox.getSelectedItem();
		if( from == null || to == null )
		{
			UISupport.showErrorMessage( messages.get( "AddLoopDialog.NoTargets" ) );
			return false;
		}
		// Target order decides direction: a loop from index 3 to index 1 passes, one from 1 to 3
		// is refused. Equal indexes are allowed, giving a loop on a single target.
		if( scenario.getTargetIndex( from ) < scenario.getTargetIndex( to ) )
		{
			UISupport.showErrorMessage( messages.get( "AddLoopDialog.WrongOrder" ) );
			return false;
		}

		// parseCount turns every invalid entry into 0, so this one test covers text, zero and
		// negatives other than -1.
		long count = parseCount( countField.getText() );
		if( count == 0 )
		{
			UISupport.showErrorMessage( messages.get( "AddLoopDialog.InvalidCount" ) );
			return false;
		}

		// The project id comes from the scenario's facade. Posting is asynchronous, so the loop
		// may not exist yet when handleOk returns.
		EventBus.getEventBus().postAsync(
				new AddLoopCommand( scenario.getLoadTestFacade().getProjectId(), scenario, from, to, count ) );
		return true;
	}

	/**
	 * A positive count, -1 for endless, or 0 for anything else.
	 */
	static long parseCount( String text )
	{
		try
		{
			long count = Long.parseLong( text.trim() );
			// Examples: "5" gives 5, "-1" gives -1, and "-2" and "0" give 0. Surrounding spaces
			// are trimmed first. A number too large for a long throws NumberFormatException and
			// gives 0. Null text throws NullPointerException from trim, which is not caught.
			return count > 0 || count == -1 ? count : 0;
		}
		catch( NumberFormatException e )
		{
			return 0;
		}
	}

	private static JComboBox<LoadTarget> createTargetBox( LoadTarget[] targets )
	{
		JComboBox<LoadTarget> box = new JComboBox<>( targets );
		box.setRenderer( new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus )
			{
				// The combo keeps LoadTarget objects as its items but shows each target's label.
				// Other values, such as null when nothing is selected, pass through unchanged.
				Object label = value instanceof LoadTarget ? ( ( LoadTarget )value ).getLabel() : value;
				return super.getListCellRendererComponent( list, label, index, isSelected, cellHasFocus );
			}
		} );
		return box;
	}
}
