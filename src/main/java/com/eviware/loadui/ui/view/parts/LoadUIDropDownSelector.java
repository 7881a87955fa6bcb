/*
 * A flat button that holds an ordered item list and one selected item, and opens a popup of radio
 * entries to choose among them. List changes go through updateDropDown, which rebuilds every
 * entry. Selection changes go through setSelectedItem or setSelectedItemSilent, which fire an
 * internal property event. That event refreshes the button text and makes each entry mark or
 * unmark itself. Only setSelectedItem also fires the public selectedItem event. An ItemViewDetails
 * provider decides the text, icons and enabled state of the button and of the entries.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.google.inject.name.Names;
import com.welvitro.loadui.view.utils.FlatButton;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LoadUIDropDownSelector<T> extends FlatButton {
	/**
	 * Public property fired only by setSelectedItem, so outside listeners are not told of silent
	 * changes.
	 */
	public static final String SELECTED_ITEM_PROPERTY = "selectedItem";

	/**
	 * Internal event fired on each selection change; the constructor's text listener and every
	 * entry's menu listener react to it.
	 */
	private static final String SELECTED_PROPERTY_INTERNAL = "selectedItemInternal";
	private T selectedItem;
	private JPopupMenu dropDownMenu;
	private JComponent footer = null;
	private SelectorButtonUI ui;
	private BeforePopupShowListener beforePopupShowListener;
	/**
	 * Ordered items; duplicates are allowed, and lookups and removals compare with equals.
	 */
	protected ArrayList<T> items = new ArrayList<T>();

	protected ItemViewDetails<T> viewDetailsProvider;
	/**
	 * When false, updateWidth leaves the minimum and preferred sizes alone.
	 */
	private boolean autoUpdateSize = true;

	public LoadUIDropDownSelector() {
		this(null, null, null);
	}

	/**
	 * A simple drop-down selector with items and no additional footer. The item
	 * views will contain a simple text representation of the object
	 * 
	 * @param items
	 */

	public LoadUIDropDownSelector(Collection<T> items) {
		this(items, null, null);
	}

	public LoadUIDropDownSelector(Collection<T> items, ItemViewDetails<T> viewDetailsProvider) {
		this(items, viewDetailsProvider, null);
	}

	/**
	 * 
	 * @param items
	 * @param viewDetailsProvider
	 *            - provides a possibillity to include custom format functions
	 *            for the item views (otherwise text representation of the
	 *            object will be used)
	 * @param popupFooter
	 * 
	 */

	public LoadUIDropDownSelector(Collection<T> items, ItemViewDetails<T> viewDetailsProvider, JComponent popupFooter) {
		this(items, viewDetailsProvider, popupFooter, true);
	}

	public LoadUIDropDownSelector(Collection<T> items, ItemViewDetails<T> viewDetailsProvider, JComponent popupFooter,
			boolean useScrollableDropDown) {
		// The scroll popup can scroll to the selected entry when opened; a plain JPopupMenu skips
		// that step.
		if (useScrollableDropDown) {
			dropDownMenu = new LoadUIScrollPopupMenu("drop-down");
		} else {
			dropDownMenu = new JPopupMenu();
		}

		dropDownMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// The component popup menu is set only while this menu is open, as the action
				// listener below does, and is cleared whenever it closes or is canceled.
				setComponentPopupMenu(null);
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				setComponentPopupMenu(null);
			}
		});

		setUI(ui = new SelectorButtonUI());
		setHorizontalAlignment(SwingConstants.LEFT);
		footer = popupFooter;
		// The default provider is installed first because setItems at the end builds entries and
		// button text through it; a null argument keeps this default.
		this.viewDetailsProvider = new ItemViewDetailsAdapter<T>();
		setIcon(UISupport.createImageIcon("/pop-down-open.png"));
		setHorizontalTextPosition(SwingConstants.LEFT);

		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The callback runs before the item count is read, so it may refill the list; with
				// no items no popup is shown.
				if (beforePopupShowListener != null) {
					beforePopupShowListener.call();
				}
				if (getItemCount() > 0) {
					setComponentPopupMenu(dropDownMenu);

					// Scrolls to the selected entry's index, which is 0 when no item equals the
					// selection.
					if (dropDownMenu instanceof LoadUIScrollPopupMenu) {
						((LoadUIScrollPopupMenu) dropDownMenu).scrollToItem(getSelectedItemIndex());
					}
					// Opens the menu directly under the button, aligned with its left edge.
					dropDownMenu.show(
							LoadUIDropDownSelector.this, 0,
							LoadUIDropDownSelector.this.getHeight());
				}
			}
		});
		addPropertyChangeListener(SELECTED_PROPERTY_INTERNAL, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateText();
			}
		});
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// The gap between text and arrow icon is recomputed by the button UI whenever the
				// button is resized.
				setIconTextGap(ui.getMaxIconTextGap(LoadUIDropDownSelector.this));
			}
		});

		if (viewDetailsProvider != null) {
			this.viewDetailsProvider = viewDetailsProvider;
		}

		// Fills the list, builds the menu and selects the first item, or null for a null or empty
		// collection.
		setItems(items);

	}

	/**
	 * Linear search by equals for the first match; returns 0 when the selection is null or not in
	 * the list, so the popup then scrolls to the top.
	 */
	private int getSelectedItemIndex() {
		int selectedItemIndex = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(selectedItem)) {
				selectedItemIndex = i;
				break;
			}
		}
		return selectedItemIndex;
	}

	/**
	 * Changes the selection and fires only the internal event, which updates the button text and
	 * entry marks; selectedItem listeners hear nothing. As with any firePropertyChange, nothing is
	 * sent when old and new values are equal and non-null.
	 */
	public void setSelectedItemSilent(T item) {
		T oldValue = this.selectedItem;
		this.selectedItem = item;
		firePropertyChange(SELECTED_PROPERTY_INTERNAL, oldValue,
				this.selectedItem);
	}

	/**
	 * Fires both events only on a real change by equals, or between null and non-null. The text is
	 * refreshed either way. Example: with "A" selected, setSelectedItem("A") only calls
	 * updateText, while setSelectedItem("B") stores it, updates the text, then fires the internal
	 * and the public event.
	 */
	public void setSelectedItem(T item) {
		boolean isPropertyChanged;
		if (item != null) {
			isPropertyChanged = !item.equals(this.selectedItem);
		} else {
			isPropertyChanged = this.selectedItem != null;
		}

		if (isPropertyChanged) {
			T oldValue = this.selectedItem;
			this.selectedItem = item;
			// The internal event's listener calls updateText again, so on a change the text is
			// computed twice.
			updateText();
			firePropertyChange(SELECTED_PROPERTY_INTERNAL, oldValue,
					this.selectedItem);
			firePropertyChange(SELECTED_ITEM_PROPERTY, oldValue,
					this.selectedItem);
		} else {
			updateText();
		}
	}

	public T getSelectedItem() {
		return selectedItem;
	}

	public void setBeforePopupShowListener(BeforePopupShowListener beforePopupShowListener) {
		this.beforePopupShowListener = beforePopupShowListener;
	}

	// measures text with the button font; fallback when font metrics give no width
	private Dimension getTextDimension(String text) {
		AffineTransform affinetransform = new AffineTransform();
		FontRenderContext fontRenderContext = new FontRenderContext(affinetransform, true, true);
		Rectangle2D stringBounds = getFont().getStringBounds(text, fontRenderContext);
		return new Dimension((int) stringBounds.getWidth(), (int) stringBounds.getHeight());
	}

	/**
	 * Fixes the width to the text plus room for two icon widths, keeping the current preferred
	 * height. Example: text 60 px wide with a 10 px icon gives 80; empty text with that icon and
	 * insets of 5 on each side gives 30.
	 */
	private void updateWidth(String text) {
		if (!autoUpdateSize) {
			return;
		}

		int width = 0;
		if (StringUtils.isNullOrEmpty(text)) {
			if (getIcon() != null)
				width = getIcon().getIconWidth() * 2 + getInsets().left
						+ getInsets().right;
		} else {

			if (getFont() != null) {
				FontMetrics fontMetrics = getFontMetrics(getFont());
				if (fontMetrics != null)
					width = fontMetrics.stringWidth(text);
			}

			// Falls back to measuring with a fresh render context when font metrics yield 0.
			if (width == 0)
				width = (int) getTextDimension(text).getWidth();
			if (getIcon() != null)
				width += getIcon().getIconWidth() * 2;
		}
		Dimension size = new Dimension(width, (int) getPreferredSize()
				.getHeight());
		setMinimumSize(size);
		setPreferredSize(size);
	}

	/**
	 * Pulls the text and optional icon for the selected item from the provider; a null icon leaves
	 * the UI's earlier second icon in place. The gap is set after the text because it depends on
	 * it, and the width comes last.
	 */
	public void updateText() {
		String newText = viewDetailsProvider.buttonItemText(selectedItem);
		Icon itemIcon = viewDetailsProvider.getButtonIcon(selectedItem);
		if (itemIcon != null)
			ui.setSecondIcon(itemIcon);
		setText(newText);
		setIconTextGap(ui.getMaxIconTextGap(this));
		updateWidth(newText);
	}

	/**
	 * Null is ignored; a new provider rebuilds the entries so their text, icons and enabled states
	 * come from it.
	 */
	public void setViewDetailsProvider(ItemViewDetails<T> viewDetailsProvider) {
		if (viewDetailsProvider != null) {
			this.viewDetailsProvider = viewDetailsProvider;
			updateDropDown();
		}
	}

	/**
	 * Replaces the whole list and resets the selection to the first item, or null when empty. The
	 * menu is rebuilt before selecting, so the new entries' listeners receive the selection event.
	 */
	public void setItems(Collection<T> items) {
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			updateDropDown();

			setSelectedItem(this.items.get(0));
		} else {
			updateDropDown();
			setSelectedItem(null);
		}
	}

	/**
	 * Removes the first equal occurrence. If that item was selected, the selection falls back to
	 * the first remaining item, or null when the list is now empty, and then the menu is rebuilt.
	 */
	public void removeItem(T item) {
		this.items.remove(item);

		if (selectedItem != null && selectedItem.equals(item)) {
			if (this.items.size() > 0)
				setSelectedItem(this.items.get(0));
			else
				setSelectedItem(null);
		}

		updateDropDown();
	}

	public T getItemAt(int index) {
		return this.items.get(index);
	}

	/**
	 * Same as removeItem but by index; an index outside the list throws IndexOutOfBoundsException
	 * before anything changes.
	 */
	public void removeItemAt(int index) {
		T removed = this.items.remove(index);
		if (selectedItem != null && selectedItem.equals(removed)) {
			if (this.items.size() > 0)
				setSelectedItem(this.items.get(0));
			else
				setSelectedItem(null);
		}
		updateDropDown();
	}

	/**
	 * Clears the list and the menu but leaves the current selection and button text as they are.
	 */
	public void removeAllItems() {
		items.clear();

		updateDropDown();
	}

	/**
	 * The position may equal the size to append. The inserted item becomes selected only when
	 * nothing is selected yet, for example the first insert into an empty selector.
	 */
	public void insertItem(T item, int position) {
		if (position < 0 || position > items.size())
			throw new IndexOutOfBoundsException();
		items.add(position, item);
		if (selectedItem == null) {
			setSelectedItem(item);
		}
		updateDropDown();
	}

	/**
	 * Appends without touching the selection; a null collection is ignored.
	 */
	public void addAllItems(Collection<T> items) {
		if (items != null) {
			this.items.addAll(items);
			updateDropDown();
		}
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns a copy, so changing it does not alter the selector.
	 */
	public List<T> getItems() {
		return new ArrayList<>(items);
	}

	/**
	 * Hides an open menu and rebuilds every entry, dropping the listeners of the old entries. The
	 * initial mark compares toString values, while later marks come from each entry's
	 * internal-event listener comparing with equals. The footer follows a separator.
	 */
	public void updateDropDown() {
		if (dropDownMenu.isVisible()) {
			dropDownMenu.setVisible(false);
		}
		dropDownMenu.removeAll(); // update drop down menu
		// Only entry listeners are removed; the text-updating listener added in the constructor
		// stays registered.
		for (PropertyChangeListener listener : getPropertyChangeListeners(SELECTED_PROPERTY_INTERNAL)) {
			if (listener instanceof LoadUIDropDownSelector.SelectedItemChangeMenuListener)
				removePropertyChangeListener(SELECTED_PROPERTY_INTERNAL, listener);
		}

		// A fresh group per rebuild keeps at most one of the current entries marked.
		ButtonGroup bg = new ButtonGroup();
		for (T item : items) {
			LoadUIPopupMenuItem nextMenuItem = new LoadUIPopupMenuItem(
					new SelectItemAction(item));

			nextMenuItem.setBackground(GlobalStyles
					.defaultPanelBackgroundColor());
			if (selectedItem != null
					&& selectedItem.toString() != null
					&& item.toString() != null
					&& item.toString().equals(selectedItem.toString())) {
				nextMenuItem.setSelected(true);
			}
			addPropertyChangeListener(SELECTED_PROPERTY_INTERNAL,
					new SelectedItemChangeMenuListener(nextMenuItem));
			bg.add(nextMenuItem);
			dropDownMenu.add(nextMenuItem);

		}
		// The same footer component is added again on each rebuild, after removeAll detached it.
		if (footer != null) {
			JSeparator separator = new JPopupMenu.Separator();
			separator.setBackground(GlobalStyles.defaultPanelBackgroundColor());
			dropDownMenu.add(separator);
			dropDownMenu.add(footer);
		}
	}

	public void setAutoUpdateSize(boolean autoUpdateSize) {
		this.autoUpdateSize = autoUpdateSize;
	}

	/**
	 * Menu action bound to one item. Its name, icon and enabled state come from the provider when
	 * the entry is built. Choosing it goes through setSelectedItem, so both events fire. A
	 * disabled action leaves its entry unclickable.
	 */
	private class SelectItemAction extends AbstractAction {
		private T boundItem;

		public SelectItemAction(T item) {
			boundItem = item;
			putValue(Action.NAME, viewDetailsProvider.popupItemText(item));
			putValue(Action.SMALL_ICON, viewDetailsProvider.getItemIcon(item));
			setEnabled(viewDetailsProvider.getEnabled(item));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setSelectedItem(boundItem);
		}

		public T getBoundItem() { return boundItem; }
	}

	/**
	 * One per entry, registered on the internal event; it keeps that entry's radio mark in step
	 * with the selection, compared by equals.
	 */
	private class SelectedItemChangeMenuListener implements PropertyChangeListener {
		private LoadUIPopupMenuItem popupMenuItem;

		public SelectedItemChangeMenuListener(LoadUIPopupMenuItem menuItem) {
			popupMenuItem = menuItem;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(SELECTED_PROPERTY_INTERNAL)) {
				// A marked entry of the menu's button group is unmarked only by clearing the group.
				if (popupMenuItem.isSelected() && !popupMenuItem.itemObject.equals(evt.getNewValue()))
					((DefaultButtonModel) popupMenuItem.getModel()).getGroup().clearSelection();
				// A null selection unmarks every entry.
				if (evt.getNewValue() != null) {
					boolean selected = evt.getNewValue().equals(
							popupMenuItem.itemObject);
					popupMenuItem.setSelected(selected);
				} else {
					popupMenuItem.setSelected(false);
				}
			}
		}
	}

	/**
	 * Called on each button press, before the item count is checked.
	 */
	public interface BeforePopupShowListener {
		void call();
	}

	/**
	 * Formatting hooks for each item: popup entry text and icon, button text and icon, a
	 * paid-feature flag and an enabled flag.
	 */
	public interface ItemViewDetails<C> {
		String popupItemText(C item);

		String buttonItemText(C item);

		Icon getButtonIcon(C item);

		Icon getItemIcon(C item);

		boolean isProFeature(C item);

		boolean getEnabled(C item);
	}

	/**
	 * Radio menu entry carrying its bound item, drawn through a SelectorMenuItemUI that wraps the
	 * default UI.
	 */
	class LoadUIPopupMenuItem extends JRadioButtonMenuItem {
		public final T itemObject;
		LicenseManagerService licenseManagerService;

		public LoadUIPopupMenuItem(SelectItemAction action) {
			super(action);
			setUI(new SelectorMenuItemUI(getUI()));
			setBackground(GlobalStyles.defaultPanelBackgroundColor());
			itemObject = action.getBoundItem();
			// Each entry looks up the named license service from the injector when it is created.
			licenseManagerService = BeanInjector.getBean( LicenseManagerService.class, Names.named( "loadUI" ) );
		}

		/**
		 * Asks the current provider whether the bound item is a paid feature.
		 */
		public boolean isProVersionItem() {
			return viewDetailsProvider.isProFeature(itemObject);
		}

		public boolean isLicensePresent() {
			return licenseManagerService.isLicensePresent();
		}
	}
}
