/* Stand-in for the workbench's closed-project panel: says the project is closed and offers to open it. */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ClosedProjectOverviewPanel extends JPanel
{
	public ClosedProjectOverviewPanel( WsdlProject project, OpenProjectAction openProjectAction )
	{
		super( new MigLayout( "wrap, insets 20", "[center, grow]" ) );
		add( new JLabel( "The project " + project.getName() + " is closed." ) );
		JButton open = new JButton( "Open Project" );
		open.addActionListener( e -> openProjectAction.perform( project, null ) );
		add( open );
	}
}
