/*
 * Shows a grid of template tiles, three per row, each with a template's image and caption.
 * Pressing a tile marks it selected, clears the others and fires a SELECTED_TEMPLATE property
 * change carrying that template. After construction, the first tile is selected and announced
 * through the event queue. Each tile's IconPainter paints a rounded vertical gradient whose colors
 * depend on its selected flag. On top of that it draws the image centered or, without an image, a
 * crossed box.
 */
package com.welvitro.loadui.view.test.add.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class TemplateSelector extends JPanel
{
	/**
	 * The old value passed with this property is always null, so the event fires even when the
	 * already selected tile is pressed again.
	 */
	public static final String SELECTED_TEMPLATE = "Selected template";

	/**
	 * Fully transparent, so the background fill done by super.paintComponent does not cover the
	 * gradient painted just before it.
	 */
	private static final Color TRANSPARENT_COLOR = new Color( 0f, 0f, 0f, 0f );

	/**
	 * Filled only by the constructor; the mouse handler walks it to update every tile.
	 */
	private List<TemplateItem> templateItems = new ArrayList<TemplateItem>();


	class TemplateItem extends JPanel
	{
		private final LoadUICreatorTemplate loadUICreatorTemplate;
		JLabel label;
		IconPainter iconPainter;


		public TemplateItem( LoadUICreatorTemplate _loadUICreatorTemplate, Font templateNameFont )
		{
			// A single column, with the icon centered above the bottom-aligned caption and 8 px
			// margins.
			super( new MigLayout( "wrap", "8[al center]8", "8[al center]8[al bottom]8" ) );

			loadUICreatorTemplate = _loadUICreatorTemplate;

			addMouseListener( new MouseAdapter()
			{
				@Override
				public void mousePressed( MouseEvent e )
				{
					// Runs on the event thread and compares tiles by template equality. If two
					// tiles hold equal templates, both become selected and the event fires twice.
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							for( TemplateItem otherTemplate : templateItems ) {
								boolean selected = otherTemplate.loadUICreatorTemplate.equals( loadUICreatorTemplate );
								if( selected )
									TemplateSelector.this.firePropertyChange( TemplateSelector.SELECTED_TEMPLATE,
									                                          null,
									                                          loadUICreatorTemplate );
								otherTemplate.setSelected( selected );
								otherTemplate.revalidate();
							}
						}
					} );
				}
			} );

			// Every tile asks for 140 by 100 pixels, whatever its icon size.
			setPreferredSize( new Dimension( 140, 100 ) );

			iconPainter = new IconPainter( loadUICreatorTemplate.getImage() );
			add( iconPainter );
			label = new JLabel( loadUICreatorTemplate.getCaption() );
			label.setFont( templateNameFont );
			add( label );
		}


		public void setSelected( boolean value )
		{
			// Only the flag changes; the repaint calls make paintBackground pick the new gradient
			// colors.
			iconPainter.selected = value;
			revalidate();
			repaint();
			iconPainter.revalidate();
			iconPainter.repaint();
		}


		class IconPainter extends JPanel
		{
			private static final int BUTTON_OFFSET = 32;
			private ImageIcon image;
			boolean selected;


			public IconPainter( ImageIcon imageIcon )
			{
				selected = false;
				setBackground( TemplateSelector.TRANSPARENT_COLOR );
				setBorder( new RoundedCornerBorder( GlobalStyles.defaultBorderColor(), 8, 1, 1 ) );
				image = imageIcon;
				// The preferred size is the icon plus 32 pixels each way, e.g. a 64x48 icon gives
				// 96x80; with no icon it is 90x60.
				setPreferredSize( new Dimension( image == null ? 90 : image.getIconWidth() + BUTTON_OFFSET,
				                                 image == null ? 60 : image.getIconHeight() + BUTTON_OFFSET ) );
			}


			@Override
			protected void paintComponent( Graphics g )
			{
				paintBackground( g );
				super.paintComponent( g );
				if( image != null ) {
					// Centered: in a 96-wide panel, a 64-wide icon starts at x = (96 - 64) / 2 =
					// 16.
					g.drawImage( image.getImage(),
					             ( getWidth() - image.getIconWidth() ) / 2,
					             ( getHeight() - image.getIconHeight() ) / 2, null );
				} else {
					// The placeholder box is inset 8 pixels. For a 90x60 panel it spans x 8..81
					// and y 8..51, with both diagonals drawn.
					int width = getWidth() - 17;
					int height = getHeight() - 17;

					g.setColor( GlobalStyles.defaultBorderColor() );
					g.drawRect( 8, 8, width, height );
					g.drawLine( 8, 8, 8 + width, 8 + height );
					g.drawLine( 8 + width, 8, 8, 8 + height );
				}
			}


			/**
			 * Selected tiles use the same color top and bottom, so their gradient is a flat fill.
			 */
			protected Color getTopColor( boolean selected )
			{
				if( selected )
					return GlobalStyles.defaultSelectedColor();
				else
					return GlobalStyles.defaultUnselectedTopColor();
			}


			protected Color getBottomColor( boolean selected )
			{
				if( selected )
					return GlobalStyles.defaultSelectedColor();
				else
					return GlobalStyles.defaultUnselectedBottomColor();
			}


			protected void paintBackground( Graphics g )
			{
				Graphics2D graphics = ( Graphics2D )g;
				graphics.setPaint( createGradient( getTopColor( selected ), getBottomColor( selected ) ) );
				int arcSize = 5;
				graphics.fillRoundRect( 0, 0, getWidth(), getHeight(), arcSize, arcSize );
			}


			protected GradientPaint createGradient( Color c1, Color c2 )
			{
				// The gradient runs vertically from the top edge to the current height, so it is
				// rebuilt at each paint to follow resizing.
				return new GradientPaint( 0, 0, c1, 0, getHeight(), c2 );
			}
		}
	}


	TemplateSelector( List<LoadUICreatorTemplate> loadUICreatorTemplates, Font templateNamesFont )
	{
		// Three columns with 8 px gaps; the wrap starts a new row after every third tile.
		super( new MigLayout( "wrap 3", "8[]8[]8[]8", "8[]8[]8[]8" ) );

		setPreferredSize( new Dimension( 392, 400 ) );

		for( LoadUICreatorTemplate loadUICreatorTemplate : loadUICreatorTemplates ) {
			TemplateItem templateItem = new TemplateItem( loadUICreatorTemplate, templateNamesFont );
			templateItems.add( templateItem );
			add( templateItem );
		}

		// The initial selection is deferred to the event queue. With no templates, nothing is
		// selected and no event fires.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				if( templateItems.size() > 0 ) {
					firePropertyChange( TemplateSelector.SELECTED_TEMPLATE,
					                    null,
					                    templateItems.get( 0 ).loadUICreatorTemplate );
					templateItems.get( 0 ).setSelected( true );
					templateItems.get( 0 ).revalidate();
				}
			}
		} );
	}

}
