package com.welvitro.loadui.view.test.tabs.parts.TestStepMetricsTable;

import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ToolTipHeader extends JTableHeader {

	
	public ToolTipHeader(TableColumnModel tableColumnModel) {
		super(tableColumnModel);
		// Keys are the exact header texts. A header not listed here shows its own text as the
		// tooltip.
		headerExtendedTooltipMap = new HashMap<>();
		headerExtendedTooltipMap.put("Max", "Max ms");
		headerExtendedTooltipMap.put("Min", "Min ms");
		headerExtendedTooltipMap.put("Median", "Median ms");
		headerExtendedTooltipMap.put("Last", "Last ms");
		headerExtendedTooltipMap.put("Err", "The number of assertion error in SoapUI");
	}

	/**
	 * Field initializers run before the constructor body, so this null is replaced by the map
	 * built in the constructor.
	 */
	private HashMap<String, String> headerExtendedTooltipMap = null;
	
	/**
	 * Returns the extended text for a known header, otherwise the header text unchanged.
	 */
	private String getToolTipForColumnHeader(String headerValue){
		String extendToolTipValue = headerExtendedTooltipMap.get(headerValue);
		if (extendToolTipValue == null ){
			return headerValue;
		}
		return extendToolTipValue;
	}
	
	// Shows the extended tooltip for the header of the column under the mouse
	@Override
	public String getToolTipText(MouseEvent e){
		java.awt.Point p = e.getPoint();
		int index = columnAtPoint(p);
		// columnAtPoint gives a view index, the index the column model is looked up by; -1 is no column.
		if (index < 0)
			return null;
		String headerField = columnModel.getColumn(index).getHeaderValue().toString();
    return getToolTipForColumnHeader(headerField);
	}

}
