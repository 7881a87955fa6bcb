/*
 * Builds the desktop panel for a LoadUITestPro model item. The builder keeps the injected view
 * factory and test utils, and each buildDesktopPanel call passes them to a new inner panel. The
 * panel turns the model item into a LoadUITest and has the factory create a test view over its
 * load-test facade. It calls onShow on that view every time its component is fetched, and on close
 * it releases the view and drops it. getComponent is only usable before onClose.
 */
package com.eviware.loadui.ui.view;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.loadui.view.test.LoadUITestPanel;

@PluginPanelBuilder(targetModelItem = LoadUITestPro.class)
public class LoadUITestPanelBuilder extends EmptyPanelBuilder<LoadUITestPro> {
	private final LoadUIViewFactory loadUIViewFactory;
	private final LoadUITestUtils loadUITestUtils;

	public static class LoadUITestProjectPanel extends ModelItemDesktopPanel<LoadUITestPro> {
		private LoadUITestPanel view;

		private LoadUITestProjectPanel(final LoadUITestPro modelItem, final LoadUIViewFactory loadUIViewFactory,
				LoadUITestUtils loadUITestUtils) {
			super(modelItem);

			// The view is created once, in the constructor, so the same view instance serves every
			// getComponent call for the panel's lifetime.
			LoadUITest test = loadUITestUtils.asLoadUITest(modelItem);
			view = loadUIViewFactory.createSwingBuilderSimpleTestPanel(test.getLoadTestFacade());
		}

		@Override
		public boolean onClose(boolean canCancel) {
			// The view releases its own resources first, and then the field is cleared so the
			// panel no longer holds it; a later getComponent would find no view.
			view.release();
			view = null;
			return super.onClose(canCancel);
		}

		@Override
		public LoadUITestPanel getComponent() {
			// Each fetch of the component tells the view it is being shown again.
			view.onShow();
			return view;
		}
	}

	@Inject
	public LoadUITestPanelBuilder(final LoadUIViewFactory loadUIViewFactory, LoadUITestUtils loadUITestUtils) {
		this.loadUIViewFactory = loadUIViewFactory;
		this.loadUITestUtils = loadUITestUtils;
	}

	/**
	 * Returns true for every LoadUITestPro item, so a desktop panel is reported as available for
	 * all of them.
	 */
	public boolean hasDesktopPanel() {
		return true;
	}

	@Override
	public DesktopPanel buildDesktopPanel(LoadUITestPro modelItem) {
		return new LoadUITestProjectPanel(modelItem, loadUIViewFactory, loadUITestUtils);
	}
}
