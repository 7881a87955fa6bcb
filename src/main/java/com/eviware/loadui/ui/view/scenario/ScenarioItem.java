/*
 * Combines a shared selection protocol with common row painting for its subclasses. The active
 * flag changes only inside the bus handler on the event dispatch thread and is read by the
 * background painter, so each selection repaints every registered item with the selected or
 * unselected gradient. Because the constructor registers with the bus, an item and the listeners
 * nested in it stay subscribed until release or beforeDelete walks the component tree. Subclasses
 * report assertions through updateAssertionsInformation and can reuse the label and separator
 * helpers.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

/**
 * Base of the selectable rows of the scenario editor (scenario, load test summary, test case,
 * test step, response and loop views). It registers itself on the event bus in its constructor; a
 * mouse press posts a {@link ScenarioItemSelectNotification} naming it, upon which the named item
 * becomes active (and shows its inspector through {@link #activate()}) and every other item
 * becomes inactive.
 */
public abstract class ScenarioItem extends JPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( ScenarioItem.class );
	/**
	 * Arc width and height, in pixels, of the rounded corners used by both the fill and the
	 * border.
	 */
	private static final int ARC = 5;

	protected LoadTestFacade loadTestFacade;

	private final ReadyApiEventBus eventBus = EventBus.getEventBus();
	/**
	 * Written only from the handler's Runnable on the event dispatch thread; volatile so getActive
	 * sees the latest value from any thread.
	 */
	private volatile boolean active = false;

	public ScenarioItem( LoadTestFacade loadTestFacade )
	{
		this.loadTestFacade = loadTestFacade;
		setOpaque( false );

		addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				// Selection is not set here directly: the press goes through the bus, which this
				// item is also registered on, so it and every other item handle the same
				// notification.
				eventBus.postAsync( new ScenarioItemSelectNotification( ScenarioItem.this ) );
			}
		} );

		eventBus.register( this );
	}

	@Handler
	public void onScenarioItemSelected( final ScenarioItemSelectNotification notification )
	{
		// postAsync may deliver on a bus thread, so the state change and the repaint are moved to
		// the event dispatch thread.
		runOnEdt( new Runnable()
		{
			@Override
			public void run()
			{
				if( notification.getScenarioItem() == ScenarioItem.this )
				{
					// activate runs only on the change from inactive to active; pressing an
					// already active item again just repaints it.
					if( !active )
					{
						active = true;
						activate();
					}
				}
				else
				{
					active = false;
				}
				repaint();
			}
		} );
	}

	/**
	 * Called on the event dispatch thread when this item becomes the selected one; subclasses show
	 * their inspector after calling super.
	 */
	public void activate()
	{
		repaint();
	}

	public boolean getActive()
	{
		return active;
	}

	/**
	 * Called before the item is removed for good: like {@link #release()}.
	 */
	public void beforeDelete()
	{
		release();
	}

	/**
	 * Leaves the event bus, together with the bus listeners and nested items inside this item.
	 */
	public void release()
	{
		eventBus.unregister( this );
		releaseComponents( this, eventBus );
	}

	/**
	 * Releases every component below the given container: nested items, step lists and rate views
	 * are released, and every component leaves the event bus (leaving an unknown listener is
	 * harmless).
	 */
	public static void releaseComponents( Container container, ReadyApiEventBus eventBus )
	{
		// Walks only direct children here; deeper levels are reached by the recursion below or by
		// a nested item's own release.
		for( Component component : container.getComponents() )
		{
			eventBus.unregister( component );
			if( component instanceof ScenarioItem )
			{
				// an item releases its own children
				( ( ScenarioItem )component ).release();
				continue;
			}

			// These have their own release, after which the walk still descends into them because
			// they are containers.
			if( component instanceof ScenarioTestStepsList )
				( ( ScenarioTestStepsList )component ).release();
			else if( component instanceof ScenarioRateView )
				( ( ScenarioRateView )component ).release();
			if( component instanceof Container )
				releaseComponents( ( Container )component, eventBus );
		}
	}

	protected abstract void updateAssertionsInformation();

	/**
	 * Shows the number of assertions on the label, their short descriptions as its tooltip.
	 */
	protected void updateAssertionLabel( List<LoadAssertion> assertions, JLabel label )
	{
		// A null list counts as zero assertions and takes the early return, so the loop below
		// never sees null.
		int count = assertions == null ? 0 : assertions.size();
		label.setText( messages.get( "ScenarioItem.Assertions", count ) );
		if( count == 0 )
		{
			label.setToolTipText( messages.get( "ScenarioItem.NoAssertions" ) );
			return;
		}

		StringBuilder tooltip = new StringBuilder( "<html>" );
		for( LoadAssertion assertion : assertions )
		{
			// Puts a break only between entries: descriptions A and B yield <html>A<br/>B</html>.
			if( tooltip.length() > "<html>".length() )
				tooltip.append( "<br/>" );
			tooltip.append( assertion.getShortDescription() );
		}
		label.setToolTipText( tooltip.append( "</html>" ).toString() );
	}

	protected JComponent createVerticalSeparator()
	{
		JSeparator separator = new JSeparator( SwingConstants.VERTICAL );
		separator.setPreferredSize( new Dimension( 2, 16 ) );
		separator.setForeground( GlobalStyles.defaultBorderColor() );
		return separator;
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		( ( Graphics2D )g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		// The background is painted before super so children draw over it; as the panel is not
		// opaque, super does not fill over the gradient.
		paintBackground( g );
		super.paintComponent( g );
	}

	/**
	 * Paints the rounded gradient background: the selected colour when active.
	 */
	protected void paintBackground( Graphics g )
	{
		Graphics2D g2 = ( Graphics2D )g;
		g2.setPaint( createGradient( getTopColor( active ), getBottomColor( active ) ) );
		g2.fillRoundRect( 0, 0, getWidth(), getHeight(), ARC, ARC );
		g2.setColor( GlobalStyles.defaultBorderColor() );
		// The border is drawn one pixel short in each direction so its stroke stays inside the
		// component's bounds.
		g2.drawRoundRect( 0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC );
	}

	protected Paint createGradient( Color top, Color bottom )
	{
		// Math.max keeps the gradient's end point below its start even when the item has no height
		// yet.
		return new GradientPaint( 0, 0, top, 0, Math.max( 1, getHeight() ), bottom );
	}

	protected Color getTopColor( boolean selected )
	{
		// When selected, top and bottom use the same colour, so the gradient is flat.
		return selected ? GlobalStyles.defaultSelectedColor() : GlobalStyles.defaultUnselectedTopColor();
	}

	protected Color getBottomColor( boolean selected )
	{
		return selected ? GlobalStyles.defaultSelectedColor() : GlobalStyles.defaultUnselectedBottomColor();
	}

	private static void runOnEdt( Runnable runnable )
	{
		// On the event dispatch thread the work runs at once; from any other thread it is queued.
		if( SwingUtilities.isEventDispatchThread() )
			runnable.run();
		else
			SwingUtilities.invokeLater( runnable );
	}
}
