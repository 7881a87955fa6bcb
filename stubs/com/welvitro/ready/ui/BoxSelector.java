/* Stand-in for the platform's box selector: a bordered box with a bold title, wrapped description and a button; pressing
   the button or clicking the box selects it ("selected" fires with Boolean values). A licence-requiring box shows a note
   when no valid licence is present but stays pressable. */
package com.welvitro.ready.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;


import net.miginfocom.swing.MigLayout;

public class BoxSelector<T> extends JPanel
{
	/** Fired on every press, even of an already selected box; BoxSelectorGroup listens to it. */
	static final String PRESSED = "pressed";

	private boolean selected;
	private T value;

	public BoxSelector( String title, String description, String buttonText )
	{
		this( title, description, buttonText, false, null, null );
	}

	public BoxSelector( String title, String description, String buttonText, boolean requiresLicense,
			LicenseManagerService licenseService, ReadyApiBaseDialog owner )
	{
		super( new MigLayout( "wrap 1, ins 12", "[220!, center]" ) );
		JLabel titleLabel = new JLabel( title );
		titleLabel.setFont( GlobalStyles.subTitleFont() );
		add( titleLabel );
		add( new JLabel( "<html><div style='text-align:center'>" + ( description == null ? "" : description ) + "</div></html>" ),
				"width 200!" );
		if( requiresLicense && ( licenseService == null || !licenseService.isLicenseValid() ) )
		{
			JLabel note = new JLabel( "Licence required" );
			note.setFont( GlobalStyles.subtextFont() );
			add( note );
		}
		JButton button = new JButton( buttonText );
		button.addActionListener( e -> press() );
		add( button, "gaptop 8" );
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				press();
			}
		} );
		paintSelection();
	}

	private void press()
	{
		setSelected( true );
		firePropertyChange( PRESSED, null, Boolean.TRUE );
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		boolean old = this.selected;
		this.selected = selected;
		paintSelection();
		firePropertyChange( "selected", Boolean.valueOf( old ), Boolean.valueOf( selected ) );
	}

	public T getValue()
	{
		return value;
	}

	public void setValue( T value )
	{
		this.value = value;
	}

	private void paintSelection()
	{
		setBorder( BorderFactory.createLineBorder( selected ? GlobalStyles.defaultSelectedColor().darker() : GlobalStyles.defaultBorderColor(),
				selected ? 2 : 1 ) );
		setBackground( selected ? GlobalStyles.defaultSelectedColor() : GlobalStyles.defaultPanelBackgroundColor() );
	}
}
