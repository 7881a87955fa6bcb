/* Stand-in for the platform's box selector group: boxes side by side, one selected at a time; every press fires
   "selectedValue" (old value null), even for the already selected box. */
package com.welvitro.ready.ui;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BoxSelectorGroup<T> extends JPanel
{
	private final List<BoxSelector<T>> selectors;

	public BoxSelectorGroup( List<BoxSelector<T>> selectors )
	{
		super( new MigLayout( "ins 0", "", "[grow,fill]" ) );
		this.selectors = new ArrayList<>( selectors );
		for( final BoxSelector<T> selector : this.selectors )
		{
			add( selector, "growy" );
			selector.addPropertyChangeListener( BoxSelector.PRESSED, e -> pressed( selector ) );
		}
	}

	private void pressed( BoxSelector<T> pressed )
	{
		for( BoxSelector<T> selector : selectors )
		{
			if( selector != pressed )
				selector.setSelected( false );
		}
		firePropertyChange( "selectedValue", null, pressed.getValue() );
	}

	public void addSelectedValueChangeListener( PropertyChangeListener listener )
	{
		addPropertyChangeListener( "selectedValue", listener );
	}
}
