/*
 * Builds the SLA step of the create-from-template wizard. For each statistic type the template
 * names there is a row with a label, an editable limit and a unit, plus one check box to skip
 * SLAs. getPanel and getNewStylePanel fill the same item list and check box in two visual styles,
 * so whichever ran last is what configure and the query methods read. configure always asks the
 * template creator to set up statistics. Unless SLAs are skipped it also passes one assertion per
 * item, minimum 0 and the typed value as maximum, and succeeds only if both calls do.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.AssertionInfo;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SlaView extends TemplateConfigureCreatorView
{
	private static final MessageSupport messageSupport = MessageSupport.getMessages( SlaView.class );

	private LoadUICreatorTemplate template;

	private Runnable onClose;

	private JCheckBox skipSLACheckBox;
	/**
	 * Cleared at the start of each panel build so that items from an earlier build are not counted
	 * twice.
	 */
	private List<SlaViewItem> slaViewItems = new ArrayList<SlaViewItem>();

	public SlaView( @Nonnull LoadUITestFromTemplateCreator testFromTemplateCreator,
								 LoadUICreatorTemplate template,
								 Runnable onClose )
	{
		super( testFromTemplateCreator );
		this.template = template;
		this.onClose = onClose;
		// Armed from construction; no code in this class clears it.
		armed = true;
	}

	@Override
	public JPanel getPanel()
	{
		JPanel contentPanel = new JPanel( new MigLayout( "wrap", "8[grow, fill]8", "8[]0[]push[]0" ) );
		contentPanel.setBorder( BorderFactory.createEmptyBorder() );

		slaViewItems.clear();

		// With no SLA statistics the panel stays empty and this call creates no check box. If none
		// exists, isSkipSla reports true and configure treats assertions as done.
		if( template.getSlaStatistics() == null )
			return contentPanel;

		JLabel menuLabel = new JLabel( messageSupport.get( "DefineSLACreatorView.Item.MainLabel" ) );
		menuLabel.setFont( GlobalStyles.titleFont() );
		contentPanel.add( menuLabel );

		// Each item fills two grid rows: prefix, field and unit, then an empty cell and a hint
		// spanning two columns. The skip box takes one more row after them, and the 8/0 gaps keep
		// each hint close under its field.
		JPanel slaPanel = new JPanel( new MigLayout( "wrap 3", "0[]8[]8[]0",
				"8[]0[]8[]0[]8[]0[]8[]0[]8[]0[]8[]0[]8" ) );

		contentPanel.add( slaPanel );

		for( StatisticUtils.StatisticType type : template.getSlaStatistics() )
		{
			SlaViewItem item = new SlaViewItem( type, slaPanel );
			slaViewItems.add( item );
		}

		skipSLACheckBox = new JCheckBox( messageSupport.get( "DefineSLACreatorView.Skip" ));
		slaPanel.add( new JLabel() );
		slaPanel.add( skipSLACheckBox, "span 2" );
		skipSLACheckBox.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				updateEnabled();
			}
		} );

		JPanel helpPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]8" ) );
		helpPanel.add( UISupport.createLabelLink( "/loadui/configure/assertions/about.html",
				messageSupport.get( "DefineSLACreatorView.help.label" ) ) );
		contentPanel.add( helpPanel );

		registerValidatorException( skipSLACheckBox );


		// Applies the skip state once; the box is new here, so every item starts enabled.
		updateEnabled();

		return contentPanel;
	}

	public JPanel getNewStylePanel()
	{
		// Same structure as getPanel but with zero outer insets, new-style items, gray labels and
		// no help link.
		JPanel contentPanel = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]0[]push[]0" ) );
		contentPanel.setBorder( BorderFactory.createEmptyBorder() );

		slaViewItems.clear();

		if( template.getSlaStatistics() == null )
			return contentPanel;

		JLabel menuLabel = createNewStyleLabel( messageSupport.get( "DefineSLACreatorView.Item.MainLabel.NewStyle" ) );
		contentPanel.add( menuLabel );

		JPanel slaPanel = new JPanel( new MigLayout( "wrap 3", "10[]20[]8[]0",
				"10[]0[]8[]0[]8[]0[]8[]0[]8[]0[]8[]0[]8" ) );

		contentPanel.add( slaPanel );

		for( StatisticUtils.StatisticType type : template.getSlaStatistics() )
		{
			SlaViewItem item = new SlaNewStyleViewItem( type, slaPanel );
			slaViewItems.add( item );
		}

		skipSLACheckBox = new JCheckBox( messageSupport.get( "DefineSLACreatorView.Skip.NewStyle" ));
		skipSLACheckBox.setFont( ReadyApiStyles.Fonts.DEFAULT );
		skipSLACheckBox.setForeground( ReadyApiStyles.Colors.GRAY );
		slaPanel.add( new JLabel() );
		slaPanel.add( skipSLACheckBox, "span 2" );
		skipSLACheckBox.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				updateEnabled();
			}
		} );

		registerValidatorException( skipSLACheckBox );

		updateEnabled();

		return contentPanel;
	}
	/**
	 * True when the check box is selected or was never built; false only when a built box is
	 * cleared.
	 */
	public boolean isSkipSla()
	{
		if( skipSLACheckBox != null && !skipSLACheckBox.isSelected() )
		{
			return false;
		}
		return true;
	}

	/**
	 * Compares the first AvgTimeTaken field with its default as exact strings, so 800 counts as
	 * default while 800.0 does not. With no such item it returns true.
	 */
	public boolean isDefaultAvgRespTime()
	{
		for( SlaViewItem item : slaViewItems )
		{
			if( item.getType() == StatisticUtils.StatisticType.AvgTimeTaken )
				return item.edit.getText().equals( item.getDefaultValue() );
		}
		return true;
	}

	public boolean isDefaultMaxRespTime()
	{
		// Stops at the first item that is TimeTaken or MaxTimeTaken, whose defaults differ (100
		// versus 800).
		for( SlaViewItem item : slaViewItems )
		{
			if( item.getType() == StatisticUtils.StatisticType.MaxTimeTaken
					|| item.getType() == StatisticUtils.StatisticType.TimeTaken  )
				return item.edit.getText().equals( item.getDefaultValue() );
		}
		return true;
	}

	public boolean isDefaultFailureCount()
	{
		// Same first-match rule for Failures (default 0) and FailuresPs (default 1).
		for( SlaViewItem item : slaViewItems )
		{
			if( item.getType() == StatisticUtils.StatisticType.Failures
					|| item.getType() == StatisticUtils.StatisticType.FailuresPs  )
				return item.edit.getText().equals( item.getDefaultValue() );
		}
		return true;
	}

	/**
	 * Toggles only the prefix, field and unit of each item; hint labels and the skip box stay
	 * enabled.
	 */
	private void updateEnabled()
	{
		for( SlaViewItem item : slaViewItems )
			item.setEnabled( !skipSLACheckBox.isSelected() );
	}

	private JLabel createNewStyleLabel( String text )
	{
		JLabel label = new JLabel( text );
		label.setFont( ReadyApiStyles.Fonts.DEFAULT );
		label.setForeground( ReadyApiStyles.Colors.GRAY );
		return label;
	}

	public String getLabel()
	{
		return messageSupport.get( "DefineSLACreatorView.Menu.ItemName" );
	}

	/**
	 * Builds one entry per item in display order, with minimum 0 and the maximum parsed from the
	 * field. Double.valueOf throws NumberFormatException when the text is not a number.
	 */
	public List<AssertionInfo> getAssertionsInfo()
	{
		List<AssertionInfo> assertionsInfo = new ArrayList<>();
		for( SlaViewItem slaViewItem : slaViewItems )
			assertionsInfo.add( new AssertionInfo( slaViewItem.getType(), slaViewItem.getMinValue(),
					slaViewItem.getMaxValue() ) );
		return assertionsInfo;
	}

	@Override
	public boolean configure( TestCreatorContext context )
	{
		boolean assertionsConfigured = true;
		// Without a built check box nothing is passed and assertions count as configured.
		// Otherwise a selected box short-circuits the or, so configureAssertions runs only when
		// SLAs are kept.
		if( skipSLACheckBox != null )
		{
			assertionsConfigured = skipSLACheckBox.isSelected()
					|| getTestFromTemplateCreator().configureAssertions( getAssertionsInfo() );
		}
		// configureStatistics is evaluated first and runs even when assertion setup failed; both
		// must return true.
		if( getTestFromTemplateCreator().configureStatistics() && assertionsConfigured)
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

	private class SlaViewItem
	{
		private final StatisticUtils.StatisticType type;

		private JLabel prefix;
		private JTextField edit;
		private JLabel suffix;

		/**
		 * Adds five cells to the three-column grid in a fixed order: prefix, field, unit, an empty
		 * spacer, then the hint spanning two columns. This order keeps every item aligned on two
		 * rows.
		 */
		public SlaViewItem( StatisticUtils.StatisticType type, JPanel slaPanel )
		{
			this.type = type;

			prefix = createLabel( getPrefix() );
			slaPanel.add( prefix );

			edit = new JTextField( getDefaultValue() );
			edit.setPreferredSize( new Dimension( 100, 10 ) );
			registerValidateLongEdit( edit );
			slaPanel.add( edit );

			suffix = createLabel( getSuffix() );
			slaPanel.add( suffix );

			JLabel hintLabel = new JLabel( getDescription() );
			hintLabel.setFont( GlobalStyles.subtextFont() );
			hintLabel.setForeground( Color.GRAY );
			slaPanel.add( new JLabel() );
			slaPanel.add( hintLabel, "span 2" );
		}

		private void setEnabled( boolean enabled )
		{
			prefix.setEnabled( enabled );
			edit.setEnabled( enabled );
			suffix.setEnabled( enabled );
		}

		/**
		 * TimeTaken uses the maximum response time label and AvgTimeTaken its own label; any other
		 * unlisted type shows a fixed fallback text.
		 */
		private String getPrefix()
		{
			if( type == StatisticUtils.StatisticType.TimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.MaxResponseTime.label" );
			}
			else if( type == StatisticUtils.StatisticType.AvgTimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.AvgMaxResponseTime.label" );
			}
			else if( type == StatisticUtils.StatisticType.FailuresPs )
			{
				return messageSupport.get( "DefineSLACreatorView.FailuresPS.label" );
			}
			else if( type == StatisticUtils.StatisticType.Failures )
			{
				return messageSupport.get( "DefineSLACreatorView.Failures.label" );
			}
			else if( type == StatisticUtils.StatisticType.MaxTimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.MaxTimeTaken.label" );
			}
			else
			{
				return "Unknown Statistic:";
			}
		}

		/**
		 * Time statistics get the millisecond unit and FailuresPs the per-second unit; everything
		 * else, including Failures, gets an empty suffix.
		 */
		private String getSuffix()
		{
			if( type == StatisticUtils.StatisticType.TimeTaken
					|| type == StatisticUtils.StatisticType.AvgTimeTaken
					|| type == StatisticUtils.StatisticType.MaxTimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.ms" );
			}
			else if( type == StatisticUtils.StatisticType.FailuresPs )
			{
				return messageSupport.get( "DefineSLACreatorView.ps" );
			}
			else
			{
				return "";
			}
		}

		/**
		 * AvgTimeTaken and MaxTimeTaken share one hint.
		 */
		private String getDescription()
		{
			if( type == StatisticUtils.StatisticType.TimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.TimeTaken.Hint" );
			}
			else if( type == StatisticUtils.StatisticType.AvgTimeTaken
					|| type == StatisticUtils.StatisticType.MaxTimeTaken )
			{
				return messageSupport.get( "DefineSLACreatorView.MaxResponseTime.Hint" );
			}
			else if( type == StatisticUtils.StatisticType.FailuresPs )
			{
				return messageSupport.get( "DefineSLACreatorView.FailuresPS.Hint" );
			}
			else if( type == StatisticUtils.StatisticType.Failures )
			{
				return messageSupport.get( "DefineSLACreatorView.Failures.Hint" );
			}
			else
			{
				return "description";
			}
		}

		/**
		 * Defaults are the starting field text and the reference for the isDefault checks:
		 * TimeTaken 100, AvgTimeTaken and MaxTimeTaken 800, FailuresPs 1, and Failures and any
		 * other type 0.
		 */
		private String getDefaultValue()
		{
			if( type == StatisticUtils.StatisticType.TimeTaken )
			{
				return "100";
			}
			else if( type == StatisticUtils.StatisticType.AvgTimeTaken
					|| type == StatisticUtils.StatisticType.MaxTimeTaken )
			{
				return "800";
			}
			else if( type == StatisticUtils.StatisticType.FailuresPs )
			{
				return "1";
			}
			else if( type == StatisticUtils.StatisticType.Failures )
			{
				return "0";
			}
			else
			{
				return "0";
			}
		}

		public StatisticUtils.StatisticType getType()
		{
			return type;
		}

		public double getMaxValue()
		{
			return Double.valueOf( edit.getText() );
		}

		public double getMinValue()
		{
			// Assertions built from this view always get a lower bound of 0.
			return 0.0d;
		}

		/**
		 * Called from the constructor for prefix and suffix, so an override changes how both look.
		 */
		protected JLabel createLabel( String text )
		{
			return new JLabel(text);
		}
	}

	private class SlaNewStyleViewItem extends SlaViewItem
	{
		public SlaNewStyleViewItem( StatisticUtils.StatisticType type, JPanel slaPanel )
		{
			super( type, slaPanel );
		}

		/**
		 * Takes effect even though it runs during the superclass constructor, because it reads no
		 * field of this subclass and only calls the outer view's styling method.
		 */
		@Override
		protected JLabel createLabel( String text )
		{
			return createNewStyleLabel(text);
		}

	}
}
