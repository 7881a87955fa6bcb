/*
 * Shows a statistic selector dialog in one of three modes: adding a new statistic group, editing
 * an existing chart group, or configuring monitors. It then reports what the user picked. Each
 * method builds a StatisticSelectorDialog with localized texts and a help path, shows it, and
 * reads the dialog's modalResult, selectedItems and statisticGroupName fields once setVisible
 * returns. The edit and monitor modes also write the selection into the given ChartGroup before
 * returning.
 */
package com.eviware.loadui.ui.utils;

import com.eviware.loadui.api.statistics.model.ChartGroup;
import com.eviware.loadui.impl.statistics.StatisticsHelper;
import com.eviware.loadui.util.statistics.StatisticItem;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class StatisticSelector {
   private static final MessageSupport messages = MessageSupport.getMessages( StatisticSelector.class );

   /**
    * Keeps the dialog's list reference as given, without copying it, together with the chosen
    * group name.
    */
   private static class Result implements StatisticResult {
      private List<StatisticItem> selectedItems;
      private String label;

      private Result( List<StatisticItem> selectedItems, String selectedName ) {
         this.selectedItems = selectedItems;
         label = selectedName;
      }

      @Override
      public List<StatisticItem> getSelectedItems() {
         return selectedItems;
      }

      @Override
      public String getGroupName() {
         return label;
      }
   }

   public static interface StatisticResult {
      public List<StatisticItem> getSelectedItems();

      public String getGroupName();
   }

   public static StatisticResult selectStatistics( LoadTestFacade loadTestFacade, ScheduledExecutorService scheduledExecutorService ) {
      String CAPTION = messages.get( "StatisticSelector.AddDialog.Title" );
      String DESCRIPTION = messages.get( "StatisticSelector.AddDialog.Description" );
      String HELP_LINK_NAME = messages.get( "StatisticSelector.HelpLinkName" );

      // No chart group is passed because a new group is being created. This is the only call here
      // that uses the constructor form with an extra trailing true argument.
      StatisticSelectorDialog statisticSelector = new StatisticSelectorDialog( loadTestFacade, null,
            false, false, CAPTION,
            DESCRIPTION, "/loadui/results/metrics/statistics.html", HELP_LINK_NAME, true, scheduledExecutorService );
      statisticSelector.setVisible( true );
      // A null return means the dialog closed without a positive result, so callers must check for
      // null before reading the items or name.
      if( statisticSelector.modalResult ) {
         return new Result( statisticSelector.selectedItems, statisticSelector.statisticGroupName );
      }
      else {
         return null;
      }
   }

   public static StatisticResult editStatistics( LoadTestFacade loadTestFacade, ChartGroup chartGroup, ScheduledExecutorService scheduledExecutorService ) {
      String CAPTION = messages.get( "StatisticSelector.EditDialog.Title" );
      String DESCRIPTION = messages.get( "StatisticSelector.EditDialog.Description" );
      String HELP_LINK_NAME = messages.get( "StatisticSelector.HelpLinkName" );

      StatisticSelectorDialog statisticSelector = new StatisticSelectorDialog( loadTestFacade, chartGroup,
            false, true, CAPTION,
            DESCRIPTION, "/loadui/results/metrics/statistics.html", HELP_LINK_NAME, scheduledExecutorService );
      statisticSelector.setVisible( true );
      if( statisticSelector.modalResult ) {
         // The chosen items are written into chartGroup and its label is replaced before the
         // Result is returned. The caller's group therefore already shows the edit, and the Result
         // repeats the same values.
         StatisticsHelper.statisticItemsToChartGroup( statisticSelector.selectedItems, chartGroup );
         chartGroup.setLabel( statisticSelector.statisticGroupName );
         return new Result( statisticSelector.selectedItems, statisticSelector.statisticGroupName );
      }
      else {
         return null;
      }
   }

   public static boolean configureMonitors( LoadTestFacade loadTestFacade, ChartGroup monitorsGroup, ScheduledExecutorService scheduledExecutorService ) {
      String CAPTION = messages.get( "StatisticSelector.EditChart.Title" );
      String DESCRIPTION = messages.get( "StatisticSelector.EditChart.Description" );
      String HELP_LINK_NAME = messages.get( "StatisticSelector.EditChart.HelpLinkName" );
      StatisticSelectorDialog statisticSelector = new StatisticSelectorDialog( loadTestFacade, monitorsGroup,
            true, true, CAPTION,
            DESCRIPTION, "/loadui/monitor/reference/index.html", HELP_LINK_NAME, scheduledExecutorService );
      statisticSelector.setVisible( true );
      if( statisticSelector.modalResult ) {
         // Only the items are copied into monitorsGroup and its label is left as it was. The
         // caller gets true or false instead of a Result.
         StatisticsHelper.statisticItemsToChartGroup( statisticSelector.selectedItems, monitorsGroup );
         return true;
      }
      else {
         return false;
      }
   }
}
