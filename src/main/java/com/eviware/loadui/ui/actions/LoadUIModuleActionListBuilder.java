/*
 * Chooses the actions shown for a model item by its type. Scenarios, load tests and projects each
 * get their own LoadUI action group. Any other item gets an empty list, and multi-selections are
 * handed to the default SoapUI builder.
 */
package com.eviware.loadui.ui.actions;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.action.swing.DefaultActionList;

public class LoadUIModuleActionListBuilder extends ActionListBuilder
{
   /**
    * Default builder, used here only for multi-item selections.
    */
   SoapUIActionListBuilder soapUIDefault = new SoapUIActionListBuilder();

   /**
    * One shared empty list, returned for every item type this builder does not handle.
    */
   private DefaultActionList emptyList = new DefaultActionList();

   @SuppressWarnings( "unchecked" )
   @Override
   public <T extends ModelItem> ActionList buildActionList(T modelItem)
   {
      // Types are tested in this order, so an item that matches more than one type gets the group
      // of the first check it passes.
      if(modelItem instanceof LoadTestScenarioModelItem)
         return buildActions(LoadUIActionGroups.LOADUI_SCENARIO_ACTIONS, modelItem, true);
      if(modelItem instanceof LoadTestModelItem)
         return buildActions(LoadUIActionGroups.LOADUI_LOADTEST_ACTIONS, modelItem, true);
      if(modelItem instanceof Project)
         return buildActions(LoadUIActionGroups.LOADUI_MODULE_POPUP_PROJECT_ACTIONS, modelItem, true);
      return emptyList;
   }

   @Override
   public ActionList buildMultiActionList(ModelItem[] modelItems)
   {
	   // Multi-selections get the same actions the default SoapUI builder would give them, not
	   // LoadUI-specific groups.
	   return soapUIDefault.buildMultiActionList(modelItems);
   }
}
