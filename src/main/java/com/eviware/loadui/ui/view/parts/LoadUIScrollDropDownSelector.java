/*
 * A flat button that, on each press, fills a scrollable popup with one entry per item and shows it
 * centred on the button. Subclasses supply data through hooks: getItemsList for the items,
 * getDefaultItem for a missing selection, itemName or itemDisplayName for entry text,
 * displaySelectedItem to show a value and onSelect to react to a choice. The selected item is held
 * here and marked in the popup with a bullet icon.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.welvitro.loadui.view.utils.FlatButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class LoadUIScrollDropDownSelector<T> extends FlatButton {
    T selectedItem;
    protected ArrayList<T> items;
    private Component showAtComponent;
    private ImageIcon BULLET_BLACK = UISupport.createImageIcon( "/bullet_black.png" );

    public LoadUIScrollDropDownSelector(String text, T selectedItem) {
        super(text);
        this.selectedItem = selectedItem;
        showAtComponent = this;
        setAction(new SelectPopupAction());
        setIcon(UISupport.createImageIcon("/pop-down-open.png"));
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    protected ArrayList<T> getItemsList() {
        return null;
    }

    private class SelectPopupAction extends AbstractAction {
        private ScrollablePopup popup = new ScrollablePopup("");

        public SelectPopupAction() {
            super("");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A missing selection is filled from getDefaultItem before it is displayed.
            if (selectedItem == null) {
                selectedItem = getDefaultItem();
            }
            displaySelectedItem(selectedItem);
            // Items are fetched lazily, and fetched again on each press while the list is null or
            // empty.
            if (items == null || items.isEmpty()) {
                items = getItemsList();
            }
            // Entries are rebuilt on every press, so the bullet reflects the selection at press
            // time.
            popup.removeAll();
            if (items != null && items.size() > 0) {
                for (T item : items) {
                    popup.add(new RegionActionInvoker(item));
                }
            }
            popup.show(showAtComponent, showAtComponent.getWidth()/2, showAtComponent.getHeight()/2 );
        }
    }

    protected String itemName(T item) {
        return item.toString();
    }

    protected String itemDisplayName(T item) {
        return itemName(item);
    }

    protected void displaySelectedItem(T current) {
    }

    private void setSelectedItem(T value) {
        selectedItem = value;
    }

    protected T getDefaultItem() {
        return null;
    }

    protected void onSelect(T value) {
    }

    private class RegionActionInvoker extends AbstractAction {
        T info;
        ImageIcon icon = null;

        /**
         * Only the entry equal to the current selection gets the bullet when built; that entry
         * also swaps in the list's own instance as the selection.
         */
        public RegionActionInvoker(T info) {
            super(itemDisplayName(info));
            if (selectedItem != null && selectedItem.equals(info)) {
                selectedItem = info;
                icon = BULLET_BLACK;
            }
            this.info = info;
            putValue(SMALL_ICON, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sets the bullet on this action, stores the choice, then calls the display hook and
            // the selection hook in that order.
            putValue(SMALL_ICON, BULLET_BLACK);
            setSelectedItem(info);
            displaySelectedItem(info);
            onSelect(info);
        }
    }


}
