/* Stand-in for the workbench's inspector container: a content area above a row of tabs. */
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JInspectorPanel extends JPanel
{
	private final JTabbedPane inspectors = new JTabbedPane( JTabbedPane.BOTTOM );

	public JInspectorPanel()
	{
		this( new JPanel() );
	}

	public JInspectorPanel( JComponent content )
	{
		super( new BorderLayout() );
		add( content, BorderLayout.CENTER );
		add( inspectors, BorderLayout.SOUTH );
	}

	public void addInspector( String title, JComponent component )
	{
		inspectors.addTab( title, component );
	}
}
