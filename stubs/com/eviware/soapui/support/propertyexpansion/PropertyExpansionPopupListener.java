/* Stand-in for the workbench's property-expansion menu: the editor's popup offers the scopes of the item and its parents; choosing one asks a property name and inserts ${#Scope#name} at the caret. */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener
{
	public static void enable( JTextComponent editor, ModelItem modelItem )
	{
		JPopupMenu popup = editor.getComponentPopupMenu();
		if( popup == null )
		{
			popup = new JPopupMenu();
			editor.setComponentPopupMenu( popup );
		}
		else
			popup.addSeparator();
		JMenu menu = new JMenu( "Get Data..." );
		for( String scope : scopesOf( modelItem ) )
		{
			JMenuItem item = new JMenuItem( scope );
			item.addActionListener( e -> {
				String name = UISupport.prompt( "Property name", "Get " + scope + " property", "" );
				if( name != null && !name.trim().isEmpty() )
					editor.replaceSelection( "${#" + scope + "#" + name.trim() + "}" );
			} );
			menu.add( item );
		}
		popup.add( menu );
	}

	/**
	 * "Global" plus one scope per item up the parent chain, named by the item's kind.
	 */
	private static Set<String> scopesOf( ModelItem modelItem )
	{
		Set<String> scopes = new LinkedHashSet<>();
		scopes.add( "Global" );
		for( ModelItem item = modelItem; item != null; item = item.getParent() )
			scopes.add( item.getClass().getSimpleName().replaceFirst( "^Wsdl", "" ).replaceFirst( "Pro$", "" ) );
		return scopes;
	}
}
