/* Stand-in for the host workbench's security test run log: a list of log lines. */
package com.eviware.soapui.security.log;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JSecurityTestRunLog extends JPanel
{
	private final DefaultListModel<String> lines = new DefaultListModel<>();

	public JSecurityTestRunLog()
	{
		super( new BorderLayout() );
		add( new JScrollPane( new JList<>( lines ) ), BorderLayout.CENTER );
	}

	public void addText( String line )
	{
		lines.addElement( line );
	}

	public void clear()
	{
		lines.clear();
	}

	public List<String> getLines()
	{
		return new ArrayList<>( Collections.list( lines.elements() ) );
	}
}
