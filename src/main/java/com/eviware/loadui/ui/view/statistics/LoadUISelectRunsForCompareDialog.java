/*
 * Fills a single-selection list from the facade's executions when built. On OK it writes the
 * chosen execution back to the facade, where the statistics panel reads it.
 */
package com.eviware.loadui.ui.view.statistics;

import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadTestFacade;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the recorded runs of a load test, newest first; OK makes the chosen run the one the
 * statistics charts show.
 */
public class LoadUISelectRunsForCompareDialog extends FlatDialog
{
	private static final MessageSupport messages = MessageSupport.getMessages( LoadUISelectRunsForCompareDialog.class );

	private final LoadTestFacade loadTestFacade;
	private final JList<Execution> runList;

	public LoadUISelectRunsForCompareDialog( ExecutionManager executionManager, LoadTestFacade loadTestFacade )
	{
		super( messages.get( "LoadUISelectRunsForCompareDialog.Title" ), messages
				.get( "LoadUISelectRunsForCompareDialog.Description" ), null, null, true );
		this.loadTestFacade = loadTestFacade;
		// A snapshot taken at construction, kept in the facade's order; runs recorded later are
		// not added.
		runList = new JList<>( loadTestFacade.getExecutions().toArray( new Execution[ 0 ] ) );
		runList.setName( "Runs" );
		runList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Preselects the chosen run, or the last run if none is chosen, and scrolls it into view.
		// When both are null the list starts with no selection.
		runList.setSelectedValue( loadTestFacade.getSelectedExecution() != null ? loadTestFacade.getSelectedExecution()
				: loadTestFacade.getLastExecution(), true );
		runList.setCellRenderer( new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus )
			{
				// Each row shows the execution's label and its length divided by 1000, formatted
				// through the Run message.
				Execution execution = ( Execution )value;
				return super.getListCellRendererComponent( list, messages.get( "LoadUISelectRunsForCompareDialog.Run",
						execution.getLabel(), execution.getLength() / 1000 ), index, isSelected, cellHasFocus );
			}
		} );
	}

	@Override
	protected Component buildContent()
	{
		JScrollPane scrollPane = new JScrollPane( runList );
		scrollPane.setPreferredSize( new Dimension( 320, 240 ) );
		return scrollPane;
	}

	/**
	 * Gives code in this package the list itself, not a copy.
	 */
	JList<Execution> getRunList()
	{
		return runList;
	}

	@Override
	protected boolean handleOk()
	{
		// With nothing selected, the facade's choice stays as it was; the method answers true
		// either way.
		if( runList.getSelectedValue() != null )
		{
			loadTestFacade.setSelectedExecution( runList.getSelectedValue() );
		}
		return true;
	}
}
