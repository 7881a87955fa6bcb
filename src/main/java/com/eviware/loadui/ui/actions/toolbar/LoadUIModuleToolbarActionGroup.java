/*
 * Declares the load module's toolbar group: the New, Save, Run and Report actions through
 * annotations, plus the environments combo box component. The class extends the default action
 * group and also acts as a toolbar component group. It passes its toolbar items to a
 * DefaultToolbarComponentGroup keyed by its own id, so it stores no item state of its own.
 */
package com.eviware.loadui.ui.actions.toolbar;

import com.eviware.loadui.ui.actions.LoadEnvironmentsComboBoxComponent;
import com.eviware.loadui.ui.actions.LoadUIActionGroups;
import com.eviware.loadui.ui.actions.project.NewLoadUITestFromToolbarAction;
import com.eviware.soapui.impl.wsdl.actions.project.SaveProjectLoadUIAction;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.welvitro.ready.ui.toolbar.DefaultToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroup;
import com.welvitro.ready.ui.toolbar.ToolbarComponentGroupConfiguration;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.util.SortedSet;

@ActionGroup( actions = {
		@ActionMapping( actionClass = NewLoadUITestFromToolbarAction.class, name = "New", isToolbarAction = true, description = "Create new load test" ),
		@ActionMapping( actionClass = SaveProjectLoadUIAction.class, name = "Save", isToolbarAction = true, iconPath = "/save-icon.png" ),
		@ActionMapping( actionClass = RunAndStopLoadUITestAction.class, name = "Run", isToolbarAction = true, description = "Run load test", iconPath = "/start_toolbar_icon.png" ),
		@ActionMapping( actionClass = CreateLoadUITestReportToolbarAction.class, name = "Report", isToolbarAction = true, description = "Create a report for the latest load test run", iconPath = "/report_toolbar_icon.png" ) } )
@ToolbarComponentGroupConfiguration( components = { LoadEnvironmentsComboBoxComponent.class } )
public class LoadUIModuleToolbarActionGroup extends DefaultSoapUIActionGroup implements ToolbarComponentGroup
{

	public static final int ENVIRONMENT_COMBO_BOX_INDEX = 6;

	// Field initializers run after the super constructor call, so getId() here returns the id the
	// group was given there.
	private DefaultToolbarComponentGroup defaultToolbarComponentGroup = new DefaultToolbarComponentGroup( getId() );

	public LoadUIModuleToolbarActionGroup()
	{
		super( LoadUIActionGroups.LOADUI_MODULE_TOOLBAR_ACTIONS, "LoadUINGModuleToolBar" );
	}

   // The toolbar group id is the action group id, which ties toolbar components to this group.
   public String getToolbarGroupId()
   {
      return getId();
   }

   // Items are stored and ordered by the delegate; this group only passes calls through to it.
   public SortedSet<ToolbarItem> getToolbarItems()
	{
		return defaultToolbarComponentGroup.getToolbarItems();
	}

	public void addToolbarItem( ToolbarItem toolbarItem )
	{
		defaultToolbarComponentGroup.addToolbarItem( toolbarItem );
	}

}
