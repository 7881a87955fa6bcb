/*
 * Builds the desktop panel for a single load test scenario. The inner panel gets the load-test
 * facade from the item's parent load test, and the LoadScenario that matches the item. When a
 * scenario is found, it puts a scenario view, configured as a single editor for the distribution
 * page, in a padded scroll pane inside the main panel. When no scenario matches, the main panel
 * stays empty and scenarioView stays null. For that reason, onClose and getComponent check
 * scenarioView before releasing or notifying it.
 */
package com.eviware.loadui.ui.view;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.scenario.ScenarioView;
import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.load.LoadTestScenarioModelItem;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.test.tabs.LoadUIDistributionPageView;
import com.welvitro.ready.license.api.LicenseManagerService;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

@PluginPanelBuilder(targetModelItem = LoadTestScenarioModelItem.class)
public class LoadUITestScenarioPanelBuilder extends EmptyPanelBuilder<LoadTestScenarioModelItem> {
	private final LoadUIViewFactory loadUIViewFactory;
	private final LoadUITestUtils loadUITestUtils;
	private final LicenseManagerService licenseManagerService;

	public static class LoadUITestProjectPanel extends ModelItemDesktopPanel<LoadTestScenarioModelItem> {
		ScenarioView scenarioView;
		private JPanel mainPanel;

		public LoadUITestProjectPanel(final LoadTestScenarioModelItem modelItem,
				final LoadUIViewFactory loadUIViewFactory, LoadUITestUtils loadUITestUtils,
				LicenseManagerService licenseManagerService) {
			super(modelItem);
			// Zero insets with one growing, filling column and row let the single child stretch
			// over the whole panel; this outer panel is returned even when it stays empty.
			mainPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0"));

			// The parent is cast to LoadTestModelItem, so a scenario item is expected to sit
			// directly under a load test; any other parent type fails the cast here.
			LoadTestFacade loadTestFacade = loadUITestUtils.asLoadUITest((LoadTestModelItem) modelItem.getParent())
					.getLoadTestFacade();
			LoadScenario loadScenario = loadUITestUtils.scenarioByModelItem(modelItem);
			// A null scenario means the item matched nothing; the panel is then left blank and
			// scenarioView stays null.
			if (loadScenario != null) {
				// The 8-pixel insets pad the scenario view inside the scroll pane, while the outer
				// panel keeps zero insets.
				JPanel contentPanel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[grow, fill]8"));
				JScrollPane scrollPane = new JScrollPane(contentPanel);
				// Removing the border stops the scroll pane from drawing a frame inside the
				// desktop panel.
				scrollPane.setBorder(null);
				scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				// The view is created for the DISTRIBUTION page and is then set up as a single
				// editor before it is added to the padded content panel.
				scenarioView = loadUIViewFactory.createLoadScenarioView(loadTestFacade, loadScenario, true,
						LoadUIDistributionPageView.DISTRIBUTION);
				scenarioView.configureAsSingleEditor();
				contentPanel.add(scenarioView);
				mainPanel.add(scrollPane);
			}
		}

		@Override
		public boolean onClose(boolean canCancel) {
			// The field is null when construction found no scenario, so there is nothing to
			// release.
			if (scenarioView != null) {
				scenarioView.release();
			}
			return super.onClose(canCancel);
		}

		@Override
		public JPanel getComponent() {
			// The wrapper panel is returned whether or not a scenario view exists; only an
			// existing view is told it is shown.
			if (scenarioView != null) {
				scenarioView.onShow();
			}
			return mainPanel;
		}
	}

	@Inject
	public LoadUITestScenarioPanelBuilder(final LoadUIViewFactory loadUIViewFactory, LoadUITestUtils loadUITestUtils,
			@Named("loadUI") LicenseManagerService licenseManagerService) {
		this.loadUIViewFactory = loadUIViewFactory;
		this.loadUITestUtils = loadUITestUtils;
		this.licenseManagerService = licenseManagerService;
	}

	public boolean hasDesktopPanel() {
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel(LoadTestScenarioModelItem modelItem) {
		return new LoadUITestProjectPanel(modelItem, loadUIViewFactory, loadUITestUtils, licenseManagerService);
	}
}
