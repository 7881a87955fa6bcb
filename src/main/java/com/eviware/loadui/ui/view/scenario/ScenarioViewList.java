/*
 * Keeps a Swing panel in step with the load test's scenarios. Each scenario gets a row in a
 * two-column MigLayout holding a rate view and a scenario view, and the indent panel and
 * add-scenario button are re-appended as the last row. Creation, deletion and project-property
 * notifications from the shared event bus drive updateInformation and the column-layout switch. A
 * private inner view summarises the whole test and opens its inspector when activated. When the
 * distribution type is Relative or Equal, rate views are shown and paintComponent joins their rate
 * fields with a vertical line.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.notify.profile.ProfileUpdateNotification;
import com.eviware.loadui.api.events.notify.project.ProjectPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.api.events.notify.test.LoadGeneratorTypeUpdate;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.ui.events.InspectableSelectedMessage;
import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.load.facade.AssertionOwner;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadProfileRateType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.LoadUILoadDistributionSelectionPanel;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.scenario.AddScenarioButtonContainer;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class ScenarioViewList extends JPanel {

  /**
   * Column constraints picked in onProjectPropertyChange by rate-view visibility. Each gives a
   * first column for the rate view and a growing, filling second column for the scenario view,
   * with 8-pixel gaps.
   */
  private static final String TREE_COLUMN_LAYOUT = "0[]8[grow, fill]8";
  private static final String FLAT_COLUMN_LAYOUT = "0[]8[grow, fill]8";
  /**
   * The indent panel is a plain JPanel, so this name is how it is found again among the children.
   */
  private static final String ADD_SCENARIO_BUTTON_INDENT_PANEL_NAME = "addScenarioButtonIndentPanel";

  private static MessageSupport messages = MessageSupport.getMessages(ScenarioViewList.class);

  private final LoadTestFacade loadTestFacade;
  private final LoadUITestUtils loadUITestUtils;
  private final LoadUIViewFactory viewFactory;
  private final LicenseManagerService licenseManagerService;
  private final LoadTestView loadTestView;
  private final ReadyApiEventBus eventBus;
  /**
   * Written by LoadTestView; a LoadGeneratorTypeUpdate is posted only when the new value differs,
   * and the initial null makes the first computed type always post.
   */
  private LoadGeneratorType loadGeneratorType;
  /**
   * Recomputed at the end of every updateInformation as the last ScenarioRateView in component
   * order, or null when there is none.
   */
  private ScenarioRateView lastScenarioRateView;

  /**
   * Fills the first column beside the add-scenario button and is shown or hidden together with the
   * rate views.
   */
  private JPanel addScenarioButtonIndentPanel;
  private JPanel addScenarioButtonContainer;

  public ScenarioViewList(ReadyApiEventBus eventBus, LoadTestFacade loadTestFacade, LoadUITestUtils loadUITestUtils, LoadUIViewFactory viewFactory, LicenseManagerService licenseManagerService) {
    super();
    this.eventBus = eventBus;
    this.loadUITestUtils = loadUITestUtils;
    this.loadTestFacade = loadTestFacade;
    this.viewFactory = viewFactory;
    this.licenseManagerService = licenseManagerService;

    // This view is sent in the ScenarioItemSelectNotification posted when the panel is pressed.
    loadTestView = new LoadTestView(loadTestFacade);

    addScenarioButtonIndentPanel = new JPanel();
    addScenarioButtonIndentPanel.setName(ADD_SCENARIO_BUTTON_INDENT_PANEL_NAME);
    addScenarioButtonContainer = new AddScenarioButtonContainer(eventBus, loadTestFacade);

    setLayout(FLAT_COLUMN_LAYOUT);

    // Initial fill: the first created scenario view is expanded, and the empty id matches no
    // scenario, so selection falls back to the previous-index path.
    updateInformation(true, "");

    // Registers the @Handler methods below; release() undoes this.
    EventBus.getEventBus().register(this);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        activateLoadTest();
      }
    });

    // The key joins the test model item id with a suffix, so each test's list registers under its
    // own entry.
    EntryRegistry.registerPanel(loadTestFacade.getLoadTestModelItem().getId() + "_ScenarioViewList", this);

  }

  public void activateLoadTest() {
    EventBus.getEventBus().postAsync(new ScenarioItemSelectNotification(loadTestView));
  }

  public void release() {
    EventBus.getEventBus().unregister(this);
  }

  public ScenarioRateView getLastScenarioRateView() {
    return lastScenarioRateView;
  }

  /**
   * Walks children in component order; its rate-field x position anchors the line drawn in
   * paintComponent.
   */
  private ScenarioRateView getFirstScenarioRateView() {
    for (int k = 0; k < getComponentCount(); ++k) {
      if (getComponent(k) instanceof ScenarioRateView) {
        return (ScenarioRateView) getComponent(k);
      }
    }
    return null;
  }

  /**
   * Returns the largest vertical midpoint among rate views, or 0 with none; views at y=8 and
   * y=120, each 40 high, give 28 and 140, so 140.
   */
  private int getRateConnectionLineBottom() {
    int rateConnectionLineBottom = 0;
    for (int k = 0; k < getComponentCount(); ++k) {
      if (getComponent(k) instanceof ScenarioRateView) {
        ScenarioRateView scenarioRateView = (ScenarioRateView) getComponent(k);
        int bottom = scenarioRateView.getY() + (scenarioRateView.getHeight() / 2);
        if (bottom > rateConnectionLineBottom) {
          rateConnectionLineBottom = bottom;
        }
      }
    }
    return rateConnectionLineBottom;
  }

  private boolean isScenarioRateViewVisible() {
    LoadDistributionType loadDistributionType = loadTestFacade.getProjectItem().getLoadDistributionType();
    // Only these two distribution types show the rate views and the connecting line.
    return (loadDistributionType == LoadDistributionType.Relative) || (loadDistributionType == LoadDistributionType.Equal);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Drawn after super.paintComponent so it lies over the background, from the top edge down to
    // the lowest rate view's midpoint.
    if (isScenarioRateViewVisible()) {
      ScenarioRateView scenarioRateView = getFirstScenarioRateView();
      if (scenarioRateView != null) {
        g.setColor(GlobalStyles.defaultLightBorderColor());
        int x = scenarioRateView.getRateTextFieldXMiddle();
        g.drawLine(x, 0, x, getRateConnectionLineBottom());
      }
    }

  }

  @Handler
  public void onLoadScenarioCreated(LoadScenarioCreatedNotification notification) {
    // Notifications for other projects are ignored.
    if (loadTestFacade.isMyProject(notification.getProjectId())) {
      // Passing the new id lets updateInformation show the view built for that scenario.
      updateInformation(true, notification.getScenarioId());
    }
  }

  @Handler
  public void onScenarioDelete(LoadScenarioDeletedNotification deleteMessage) {
    if (loadTestFacade.isMyProject(deleteMessage.getProjectId())) {
      // No new id, so only the previous-index path can select a view after the deleted one is
      // removed.
      updateInformation(false, "");
    }
  }

  private void setLayout(String columnLayont) {
    // wrap 2 turns each pair of add() calls into one row; hidemode 1 gives hidden components zero
    // size but keeps their cells, so the pairing stays aligned when rate views are hidden.
    setLayout(new MigLayout("wrap 2, gapy 8!, ins 8, hidemode 1", columnLayont, "8[]8"));
  }

  @Handler
  void onProjectPropertyChange(ProjectPropertyChangeNotification notification) {
    if (loadTestFacade.isMyProject(notification.getProjectItem().getId()) &&
            notification.getPropertyName().equals(LoadUILoadDistributionSelectionPanel.LOAD_DISTRIBUTION_TYPE_PROPERTY)) {
      boolean isVisible = isScenarioRateViewVisible();
      setLayout(isVisible ? TREE_COLUMN_LAYOUT : FLAT_COLUMN_LAYOUT);
      // Only rate views and the indent panel toggle; scenario views and the button stay as they
      // are.
      for (Component component : getComponents()) {
        if ((component instanceof ScenarioRateView) || (component.getName() == ADD_SCENARIO_BUTTON_INDENT_PANEL_NAME)) {
          component.setVisible(isVisible);
        }
      }
    }
  }

  /**
   * True when the id matches a direct child of the project item.
   */
  private boolean isMyScenario(String scenarioId) {
    for (SceneItem item : loadTestFacade.getProjectItem().getChildren()) {
      if (item.getId().equals(scenarioId)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the rate view paired with this scenario view by identity, releases it, removes it and
   * stops at the first match.
   */
  private void removeScenarioRateView(ScenarioView scenarioView) {
    for (Component component : getComponents()) {
      if (component instanceof ScenarioRateView) {
        ScenarioRateView scenarioRateView = (ScenarioRateView) component;
        if (scenarioRateView.getScenarioView() == scenarioView) {
          scenarioRateView.release();
          remove(scenarioRateView);
          break;
        }
      }
    }
  }

  private void updateLastScenarioRateView() {
    this.lastScenarioRateView = null;
    for (Component component : getComponents()) {
      if (component instanceof ScenarioRateView) {
        this.lastScenarioRateView = (ScenarioRateView) component;
      }
    }
  }

  /**
   * Removes the button and indent panel wherever they sit, then appends the same instances so they
   * end up after any rows just added.
   */
  private void updateAddScenarioButton() {
    for (Component component : getComponents()) {
      if ((component instanceof AddScenarioButtonContainer) || (ADD_SCENARIO_BUTTON_INDENT_PANEL_NAME.equals(component.getName()))) {
        remove(component);
      }
    }
    add(addScenarioButtonIndentPanel);
    add(addScenarioButtonContainer);
  }

  /**
   * Reconciles the children with loadTestFacade.getScenarios(): removes stale views, appends new
   * pairs, picks a view to show, then refreshes the trailing state.
   */
  private void updateInformation(boolean expandFirstItem, String newScenarioId) {
    ScenarioView newScenarioView = null;
    int currentViewIndex = 0;
    // Set to the 1-based count of ScenarioViews seen when an active one is removed; later it is
    // read directly as a component index.
    int prevSelectedViewIndex = -1;

    // perform scenarios check
    for (Component component : getComponents()) {
      if (component instanceof ScenarioView) {
        currentViewIndex++;
        ScenarioView scenarioView = (ScenarioView) component;
        // getComponents() returns an array copy, so removing children inside this loop does not
        // disturb iteration.
        if (loadTestFacade.getScenarios().indexOf(scenarioView.getScenario()) == -1) {
          scenarioView.beforeDelete();
          if (scenarioView.getActive())
            prevSelectedViewIndex = currentViewIndex;
          removeScenarioRateView(scenarioView);
          remove(component);
        }
      }
    }


    boolean firstItem = true;
    boolean scenarioRateViewVisible = isScenarioRateViewVisible();
    // firstItem counts only newly created views, so with expandFirstItem just the first new view
    // expands and every other new one collapses.
    for (LoadScenario scenario : loadTestFacade.getScenarios()) {
      if (!scenarioExists(scenario)) {
        ScenarioView scenarioView = viewFactory.createLoadScenarioView(loadTestFacade, scenario, false, LoadUITestPanel.LOAD);

        ScenarioRateView scenarioRateView = new ScenarioRateView(eventBus, loadTestFacade, this, scenarioView);
        // Visibility follows the current distribution type so new rows match existing ones.
        scenarioRateView.setVisible(scenarioRateViewVisible);
        add(scenarioRateView);
        add(scenarioView);

        if (expandFirstItem) {
          if (firstItem) {
            scenarioView.expand();
          } else {
            scenarioView.collapse();
          }
        } else {
          scenarioView.collapse();
        }
        firstItem = false;

        if (newScenarioId.equals(scenario.getId())) {
          newScenarioView = scenarioView;
        }
      }
    }

    // select element
    if ((newScenarioView != null) && !newScenarioView.getActive()) {
      newScenarioView.onShow();
    } else {
      // Clamped to the last child. With rows rate0, scen0, rate1, scen1 and active scen0 removed,
      // the count 1 then points at scen1.
      if (prevSelectedViewIndex >= getComponentCount())
        prevSelectedViewIndex = getComponentCount() - 1;
      if (prevSelectedViewIndex >= 0) {
        JPanel panel = (JPanel) getComponent(prevSelectedViewIndex);
        // Only a ScenarioView that is not already active is shown; any other component at that
        // index is left alone.
        if (panel instanceof ScenarioView) {
          ScenarioView scenarioView = (ScenarioView) panel;
          if (!scenarioView.getActive())
            scenarioView.onShow();
        }
      }
    }

    // complete creation
    updateLastScenarioRateView();
    updateAddScenarioButton();
    // Revalidates and repaints after the structural changes above.
    updateUI();
  }

  /**
   * Matches by identity, not equality, against the scenario each view holds.
   */
  private boolean scenarioExists(LoadScenario scenario) {
    for (Component component : getComponents()) {
      if (component instanceof ScenarioView) {
        if (((ScenarioView) component).getScenario() == scenario) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Summary row for the whole test, showing the load type of the first scenario and the assertions
   * returned for an AssertionOwner built from two nulls.
   */
  private class LoadTestView extends ScenarioItem {
    private final JLabel loadTypeLabel;
    private final JLabel assertionsLabel;
    private LoadTestInspector loadTestInspector = null;


    public LoadTestView(LoadTestFacade loadTestFacade) {
      super(loadTestFacade);
      this.loadTestFacade = loadTestFacade;

      setLayout(new MigLayout("wrap 2", "0[]0[grow, fill]0", "0[]8[]0"));

      loadTypeLabel = new JLabel();

      assertionsLabel = new JLabel();

      add(loadTypeLabel);
      add(assertionsLabel);

      updateInformation();
    }

    @Override
    public void activate() {
      super.activate();
      // Deferred to the event thread; the previous inspector is released before a new one is
      // created, so each activation leaves one live inspector.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (loadTestInspector != null) {
            loadTestInspector.release();
            loadTestInspector = null;
          }
          loadTestInspector = viewFactory.createLoadTestInspector(loadTestFacade);
          EventBus.getEventBus().post(new InspectableSelectedMessage(loadTestInspector));
        }
      });
    }

    @Handler
    void onProfileChanged(ProfileUpdateNotification profileChangeMessage) {
      // Refreshes only when the changed profile belongs to a direct child of this project.
      if (isMyScenario(profileChangeMessage.getNewProfile().getSceneItemId())) {
        updateInformation();
      }
    }

    /**
     * A LoadProfileRateType profile gives RATE, any other gives VUS; with no scenarios the label
     * reads N/A and loadGeneratorType keeps its old value.
     */
    protected void updateInformation() {
      LoadScenario scenario = null;
      if (loadTestFacade.getScenarios().size() > 0) {
        scenario = loadTestFacade.getScenarios().get(0);
      }

      String loadTypeDisplayName = "N/A";
      if (scenario != null) {
        LoadGeneratorType oldLoadGeneratorType = loadGeneratorType;

        if (scenario.getLoadProfile().getType() instanceof LoadProfileRateType) {
          loadGeneratorType = LoadGeneratorType.RATE;
        } else {
          loadGeneratorType = LoadGeneratorType.VUS;
        }
        loadTypeDisplayName = loadGeneratorType.getSimpleLabel();
        if (loadGeneratorType != oldLoadGeneratorType) {
          eventBus.postAsync(new LoadGeneratorTypeUpdate(loadTestFacade.getProjectItem().getCanvas(), loadGeneratorType));
        }

      }

      loadTypeLabel.setText(String.format(messages.get("ScenarioViewList.LoadType"), loadTypeDisplayName));
      updateAssertionsInformation();
    }

    @Override
    protected void updateAssertionsInformation() {
      List<LoadAssertion> loadAssertionList = loadTestFacade.getAssertions(new AssertionOwner(null, null));
      updateAssertionLabel(loadAssertionList, assertionsLabel);

    }

  }
}
