/*
 * Reads chart.models directly and builds one check box per model, indexed by the model's position.
 * Each listener calls chart.setModelVisible with its fixed index, so the check box list and the
 * chart's model list must stay in the same order. The constructor builds nothing, so refresh must
 * be called, and called again after the models change. The updating flag lets setSelected move a
 * check box without the listener pushing that change back into the chart.
 */
package com.welvitro.loadui.view.chart;

import com.eviware.loadui.ui.view.chart.LoadUIChart;
import com.eviware.loadui.ui.view.chart.LoadUIChartModel;
import com.eviware.loadui.util.ColorUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Legend under a chart: one check box per model with the model's colour and name, checked while
 * the model is visible. Unchecking hides the model, checking shows it again. Optionally the
 * entries are grouped under their category names.
 */
public class LoadUIChartLegend extends JPanel
{
	private static final int ITEMS_PER_ROW = 3;

	private final LoadUIChart chart;
	private final boolean byCategories;
	private final Icon categoryIcon;
	private final List<JCheckBox> checkBoxes = new ArrayList<>();
	private boolean updating = false;

	/**
	 * Called while the chart itself is being built: only the chart's model list may be used here.
	 */
	public LoadUIChartLegend( LoadUIChart chart, boolean byCategories, Icon categoryIcon )
	{
		// Three equal-width columns in one size group, wrapping after every third entry.
		super( new MigLayout( "ins 2 8 2 8, gap 16 2, fillx, wrap " + ITEMS_PER_ROW,
				"[grow, fill, sg][grow, fill, sg][grow, fill, sg]" ) );
		this.chart = chart;
		this.byCategories = byCategories;
		this.categoryIcon = categoryIcon;
	}

	public boolean hasItems()
	{
		return !checkBoxes.isEmpty();
	}

	/**
	 * Rebuilds the entries from the chart's current models.
	 */
	public void refresh()
	{
		// Everything is rebuilt from scratch, so no old box keeps an index into a previous model
		// list.
		removeAll();
		checkBoxes.clear();
		Map<String, List<Integer>> byCategory = new LinkedHashMap<>();
		for( int i = 0; i < chart.models.size(); i++ )
		{
			checkBoxes.add( createCheckBox( i, chart.models.get( i ) ) );
			// Without grouping, every model falls under the "" key: one group in model order with
			// no heading. A null or empty category also maps to "" and gets no heading. The
			// LinkedHashMap keeps groups in the order of their first model, so categories A, B, A
			// give group A with models 0 and 2, then group B with model 1.
			String category = byCategories ? chart.models.get( i ).getCategory() : null;
			byCategory.computeIfAbsent( category == null ? "" : category, k -> new ArrayList<>() ).add( i );
		}
		for( Map.Entry<String, List<Integer>> entry : byCategory.entrySet() )
		{
			if( byCategories && !entry.getKey().isEmpty() )
			{
				add( new JLabel( entry.getKey(), categoryIcon, JLabel.LEFT ), "newline, span, wrap" );
			}
			for( int index : entry.getValue() )
			{
				JPanel item = new JPanel( new BorderLayout( 2, 0 ) );
				item.setOpaque( false );
				item.add( new JLabel( ColorUtil.getColorIcon( chart.models.get( index ).getColor() ) ), BorderLayout.WEST );
				item.add( checkBoxes.get( index ), BorderLayout.CENTER );
				add( item, "wmin 0" );
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Checks or unchecks an entry without hiding or showing its model.
	 */
	public void setSelected( int index, boolean selected )
	{
		// Out-of-range indexes are ignored, so callers need not check against the current model
		// count.
		if( index < 0 || index >= checkBoxes.size() )
		{
			return;
		}
		// The finally block resets the flag even if setSelected throws, so later user clicks still
		// reach the chart.
		updating = true;
		try
		{
			checkBoxes.get( index ).setSelected( selected );
		}
		finally
		{
			updating = false;
		}
	}

	private JCheckBox createCheckBox( final int index, LoadUIChartModel model )
	{
		// The initial check state mirrors the model's visibility; the model name also becomes the
		// component's name.
		final JCheckBox checkBox = new JCheckBox( model.getName(), model.getVisible() );
		checkBox.setName( model.getName() );
		checkBox.setToolTipText( model.getDescription() );
		checkBox.setOpaque( false );
		checkBox.addItemListener( e ->
		{
			if( !updating )
			{
				chart.setModelVisible( index, checkBox.isSelected() );
			}
		} );
		return checkBox;
	}
}
