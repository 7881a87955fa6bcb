/*
 * Runs the step-by-step wizard that builds a load test from a template. The constructor creates a
 * shared TestCreatorContext and one creator for it. It lines up five step views, lists their
 * labels on the left and shows one step at a time in the centre. Next applies the current step to
 * the context and moves forward. Back only moves, and Finish or Cancel decide whether the load
 * test recorded in the context is shown or removed. The buttons are enabled from the current
 * index, the step's armed flag and whether the context already holds a load test.
 */
package com.welvitro.loadui.view.test.add.templates;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.creators.SlaView;
import com.eviware.loadui.ui.view.test.add.templates.creators.SummaryView;
import com.eviware.loadui.ui.view.test.add.templates.creators.TargetSelectionView;
import com.eviware.loadui.ui.view.test.add.templates.creators.TemplateConfigureCreatorView;
import com.eviware.loadui.ui.view.test.add.templates.creators.VUsSettingsView;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The template configuration wizard: target, virtual users, SLA, monitor and summary steps. Next
 * applies the current step to the load test being made; Finish opens it, Cancel removes it.
 * Fires "CHANGE_STEP" with the 1-based step number.
 */
public class TemplateConfigureView extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( TemplateConfigureView.class );
	/**
	 * Property name for step changes; the old and new values are 1-based step numbers.
	 */
	public static final String CHANGE_STEP = "CHANGE_STEP";

	private final Runnable onClose;
	private final LoadUITestUtils loadUITestUtils;
	private final TestCreatorContext context;
	private final TargetSelectionView targetView;
	private final SummaryView summaryView;
	private final List<TemplateConfigureCreatorView> steps;
	/**
	 * Caches the panel of every step except the summary, so going back and forth reuses the same
	 * component and keeps what the user entered.
	 */
	private final Map<TemplateConfigureCreatorView, Component> panels = new HashMap<TemplateConfigureCreatorView, Component>();
	private final List<JLabel> stepLabels = new ArrayList<JLabel>();
	private final JPanel stepContainer = new JPanel( GlobalStyles.growFillLayout() );
	private final JButton backButton = new JButton( messages.get( "TemplateConfigureView.Back" ) );
	private final JButton nextButton = new JButton( messages.get( "TemplateConfigureView.Next" ) );
	private final JButton finishButton = new JButton( messages.get( "TemplateConfigureView.Finish" ) );
	private final JButton cancelButton = new JButton( messages.get( "TemplateConfigureView.Cancel" ) );
	/**
	 * Stays -1 until the first showStep; updateButtons returns early while it is -1.
	 */
	private int current = -1;

	public TemplateConfigureView( WsdlProject project, LoadUICreatorTemplate template, Runnable onClose,
			LoadUIViewFactory viewFactory, LoadUITestUtils loadUITestUtils )
	{
		super( new BorderLayout() );
		this.onClose = onClose;
		this.loadUITestUtils = loadUITestUtils;
		// The project is set on the context before the creator is built from it, so the creator
		// and every step share one context.
		context = new TestCreatorContext( template );
		context.setProject( project );
		LoadUITestFromTemplateCreator creator = new LoadUITestFromTemplateCreator( template, context );

		targetView = new TargetSelectionView( creator, project, onClose );
		summaryView = new SummaryView( creator, onClose );
		// List order sets the step numbers: target 1, virtual users 2, SLA 3, monitors 4, summary
		// 5.
		steps = Arrays.asList( targetView, new VUsSettingsView( creator, template, onClose ),
				new SlaView( creator, template, onClose ), viewFactory.createMonitorSettingsView( creator, template, onClose ),
				summaryView );

		JPanel stepList = new JPanel( new MigLayout( "wrap 1, ins 12", "[]", "[]8" ) );
		stepList.setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 1, GlobalStyles.defaultBorderColor() ) );
		for( int i = 0; i < steps.size(); i++ )
		{
			// Labels read "1. " plus the step label, and so on down to 5.
			JLabel label = new JLabel( ( i + 1 ) + ". " + steps.get( i ).getLabel() );
			stepLabels.add( label );
			stepList.add( label );
			// A step becoming armed or disarmed re-evaluates Next, for example when a valid target
			// is picked.
			steps.get( i ).addPropertyChangeListener( TemplateConfigureCreatorView.ARMED_PROPERTY, evt -> updateButtons() );
		}

		// Back from the first step asks for index -1, which showStep ignores; moving back does not
		// undo any configure already applied.
		backButton.addActionListener( e -> showStep( current - 1 ) );
		nextButton.addActionListener( e -> next() );
		finishButton.addActionListener( e -> finish() );
		cancelButton.addActionListener( e -> cancel() );
		backButton.setName( "Back" );
		nextButton.setName( "Next" );
		finishButton.setName( "Finish" );
		JPanel buttons = new JPanel( new MigLayout( "ins 8", "push[][][]16[]", "[]" ) );
		buttons.add( backButton );
		buttons.add( nextButton );
		buttons.add( finishButton );
		buttons.add( cancelButton );
		buttons.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.defaultBorderColor() ) );

		add( stepList, BorderLayout.WEST );
		add( stepContainer, BorderLayout.CENTER );
		add( buttons, BorderLayout.SOUTH );
		// Called last so the labels and buttons exist; because current is still -1, no CHANGE_STEP
		// fires for this first display.
		showStep( 0 );
	}

	public TestCreatorContext getContext()
	{
		return context;
	}

	public int getCurrentStep()
	{
		// Converts to 1-based, so it returns 0 before the first step is shown.
		return current + 1;
	}

	private void showStep( int index )
	{
		// Out-of-range indexes are silently ignored and the current step stays.
		if( index < 0 || index >= steps.size() )
			return;
		TemplateConfigureCreatorView step = steps.get( index );
		Component panel;
		if( step == summaryView )
		{
			// The summary asks for its panel each time instead of using the cache.
			panel = summaryView.getPanel();
		}
		else
		{
			panel = panels.get( step );
			if( panel == null )
			{
				panel = step.getPanel();
				panels.put( step, panel );
			}
		}
		stepContainer.removeAll();
		stepContainer.add( panel );
		stepContainer.revalidate();
		stepContainer.repaint();
		// The summary is configured from the context after its panel is in place, so it reflects
		// every step applied so far.
		if( step == summaryView )
			summaryView.configure( context );

		int old = current;
		current = index;
		for( int i = 0; i < stepLabels.size(); i++ )
			stepLabels.get( i ).setFont( stepLabels.get( i ).getFont().deriveFont( i == index ? Font.BOLD : Font.PLAIN ) );
		updateButtons();
		// Example: moving from index 0 to 1 fires CHANGE_STEP with 1 and 2.
		if( old >= 0 )
			firePropertyChange( CHANGE_STEP, old + 1, index + 1 );
	}

	private boolean isLast()
	{
		return current == steps.size() - 1;
	}

	private void updateButtons()
	{
		if( current < 0 )
			return;
		backButton.setEnabled( current > 0 );
		// Next needs a later step and the current step's armed flag.
		nextButton.setEnabled( !isLast() && steps.get( current ).armed );
		// Finish is only possible on the summary step and once the target step has put a load test
		// in the context.
		finishButton.setEnabled( isLast() && context.getLoadTestModelItem() != null );
	}

	/**
	 * Applies the current step; the wizard stays when validation fails or no load test could be
	 * made from the target step.
	 */
	void next()
	{
		TemplateConfigureCreatorView step = steps.get( current );
		// The same checks as the buttons are repeated here, because next() can also be called
		// directly; a failed validation keeps the wizard on the current step.
		if( isLast() || !step.armed || !step.isValidationOk() )
			return;
		boolean configured = step.configure( context );
		// Only the target step's configure result can stop the wizard; the other steps move on
		// whatever configure returns.
		if( step == targetView && !configured )
		{
			UISupport.showErrorMessage( messages.get( "TemplateConfigureView.CreateFailed" ) );
			return;
		}
		showStep( current + 1 );
	}

	void finish()
	{
		LoadTestModelItem item = context.getLoadTestModelItem();
		// Opens the created load test, if any, before the wizard is closed.
		if( item != null )
			UISupport.selectAndShow( item );
		onClose.run();
	}

	void cancel()
	{
		LoadTestModelItem item = context.getLoadTestModelItem();
		// Removes the load test made by the target step, so cancelling after step 1 leaves no
		// partial test in the project; with none made, the wizard just closes.
		if( item != null )
			loadUITestUtils.removeLoadTest( item );
		onClose.run();
	}
}
