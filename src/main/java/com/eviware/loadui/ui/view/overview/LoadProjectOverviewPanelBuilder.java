/*
 * Plugin panel builder for projects that gives each project a desktop panel wrapping a
 * LoadOverviewPanel. Its collaborators arrive by injection and are passed unchanged to every panel
 * it builds. Closing the desktop panel releases the overview's listeners before the superclass
 * decides whether the close proceeds.
 */
package com.eviware.loadui.ui.view.overview;

import com.eviware.loadui.ui.actions.loaduitest.ShowLoadTestDesktopPanelAction;
import com.eviware.loadui.ui.actions.project.NewLoadUITestAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.panels.project.AbstractProjectPanelBuilder;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;
import com.welvitro.load.impl.LoadUITestUtils;

import javax.swing.JComponent;

@PluginPanelBuilder( targetModelItem = WsdlProjectPro.class, moduleSpecific = true )
public class LoadProjectOverviewPanelBuilder extends AbstractProjectPanelBuilder
{
	private final LoadUITestUtils loadUITestUtils;
	private ShowLoadTestDesktopPanelAction showLoadTestAction;
	private NewLoadUITestAction newLoadUITestAction;
	private OpenProjectAction openProjectAction;

	@Inject
	public LoadProjectOverviewPanelBuilder( LoadUITestUtils loadUITestUtils,
			ShowLoadTestDesktopPanelAction showLoadTestAction, NewLoadUITestAction newLoadUITestAction,
			OpenProjectAction openProjectAction )
	{
		this.loadUITestUtils = loadUITestUtils;
		this.showLoadTestAction = showLoadTestAction;
		this.newLoadUITestAction = newLoadUITestAction;
		this.openProjectAction = openProjectAction;
	}

	/**
	 * Each call creates a new panel, which starts loading its overview right away in its
	 * constructor.
	 */
	public DesktopPanel buildDesktopPanel( WsdlProjectPro modelItem )
	{
		return new LoadWsdlProjectPanel( modelItem );
	}

	public boolean hasDesktopPanel()
	{
		return true;
	}

	private class LoadWsdlProjectPanel extends ModelItemDesktopPanel<WsdlProjectPro>
	{
		private LoadOverviewPanel loadOverviewPanel;

		public LoadWsdlProjectPanel( WsdlProjectPro project )
		{
			super( project );
			loadOverviewPanel = new LoadOverviewPanel( project, loadUITestUtils, showLoadTestAction, newLoadUITestAction,
					openProjectAction );
		}

		@Override
		public JComponent getComponent()
		{
			return loadOverviewPanel;
		}

		@Override
		public boolean onClose( boolean canCancel )
		{
			loadOverviewPanel.release();
			return super.onClose( canCancel );
		}

	}
}
