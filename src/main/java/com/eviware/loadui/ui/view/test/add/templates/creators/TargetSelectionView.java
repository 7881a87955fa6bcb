/*
 * Wizard step for choosing what the template test will target: it embeds a manual creator panel
 * and relays that creator's armed state. Armed events from the embedded creator update the
 * inherited armed field and are re-fired to this view's listeners. isValidationOk checks that the
 * active facade has a selection and shows an error dialog when it does not. configure then passes
 * the chosen test case and the facade's test name to the template creator.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.view.test.add.creators.LoadUIManualCreator;
import com.welvitro.loadui.view.test.add.creators.inner.LoadUINewTestCreator;
import com.welvitro.loadui.view.test.add.creators.inner.LoadUITestFromSingleRequestCreator;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class TargetSelectionView extends TemplateConfigureCreatorView implements PropertyChangeListener {
	private static final MessageSupport messageSupport = MessageSupport.getMessages(TargetSelectionView.class);
	private Runnable onClose;
	private LoadUIManualCreator loadUIManualCreator;

	public TargetSelectionView(LoadUITestFromTemplateCreator testFromTemplateCreator, WsdlProject project, Runnable onClose) {
		super(testFromTemplateCreator);

		this.onClose = onClose;
		// The manual creator is built once per view and reused by every getPanel call. Registering
		// as its listener here lets armed changes reach this view even before any panel is shown.
		loadUIManualCreator = new LoadUIManualCreator(project, messageSupport.get("SelectTargetCreatorView.Item.MainLabel"),
				messageSupport.get("SelectTargetCreatorView.Help.Label"),
				"/loadui/configure/targets/about.html");

		loadUIManualCreator.addPropertyChangeListener(this);
	}

	@Override
	public JPanel getPanel() {
		JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0"));
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		contentPanel.add(loadUIManualCreator.buildUI(new SwingBuilderExtended()));

		return contentPanel;
	}

	@Override
	public String getLabel() {
		return messageSupport.get("SelectTargetCreatorView.Menu.ItemName");
	}

	@Override
	public boolean configure(TestCreatorContext context) {
		// A test case built from a selected request takes priority. When createTestCaseFromRequest
		// yields null, the creator's selected test case is used instead; both branches pass the
		// active facade's test name.
		WsdlTestCase tc = loadUIManualCreator.getActiveFacade().createTestCaseFromRequest();

		if (tc != null)
			return getTestFromTemplateCreator().configureTarget(tc, loadUIManualCreator.getActiveFacade().getTestName());
		else
			return getTestFromTemplateCreator().configureTarget(loadUIManualCreator.getSelectedTestCase(), loadUIManualCreator.getActiveFacade().getTestName());
	}

	public TestCase getSelectedTestCase() {
		return loadUIManualCreator.getSelectedTestCase();
	}

	@Override
	public void storeState() {

	}

	@Override
	public void loadState() {

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Mirrors the embedded creator's armed value into the inherited field and re-fires it, so
		// listeners on this view see the same state. PropertyChangeSupport drops the event when
		// the old and new values are equal.
		if (evt.getPropertyName().equals(ARMED_PROPERTY)) {
			armed = (Boolean)evt.getNewValue();
			firePropertyChange(ARMED_PROPERTY, (Boolean)evt.getOldValue(), (Boolean)evt.getNewValue());
		}
	}

	@Override
	public boolean isValidationOk() {
		// Only the single-request and new-test facades are checked, and any other facade passes.
		// Each failing check shows an error dialog before returning false.
		if (loadUIManualCreator.getActiveFacade() instanceof LoadUITestFromSingleRequestCreator) {
			Request request = ((LoadUITestFromSingleRequestCreator)loadUIManualCreator.getActiveFacade()).getSelectedRequest();

			if (request == null) {
				UISupport.showErrorMessage(messageSupport.get("TargetSelectionView.MessageError.SelectRequest"));
				return false;
			}
		}

		if (loadUIManualCreator.getActiveFacade() instanceof LoadUINewTestCreator) {
			TestCase selectedTest = ((LoadUINewTestCreator)loadUIManualCreator.getActiveFacade()).getSelectedTestCase();

			if (selectedTest == null) {
				UISupport.showErrorMessage(messageSupport.get("TargetSelectionView.MessageError.SelectTestCase"));
				return false;
			}
		}

		return true;
	}
}
