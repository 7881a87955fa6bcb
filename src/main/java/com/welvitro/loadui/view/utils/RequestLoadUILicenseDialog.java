/*
 * Shows a dialog holding a single BoxSelector wired to the loadUI license manager service, with
 * this dialog passed in as its owner. The dialog watches two of the selector's properties and
 * closes itself when either one changes. When the selected property turns true, a loadUI license
 * request is made before the dialog closes.
 */
package com.welvitro.loadui.view.utils;

import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog is used to get LoadUI 'trial' license.
 */
public class RequestLoadUILicenseDialog extends ReadyApiBaseDialog {

	private static final MessageSupport messages = MessageSupport.getMessages(RequestLoadUILicenseDialog.class);
	private static final String SELECTED_PROPERTY_NAME = "selected";

	public RequestLoadUILicenseDialog() {

		super(messages.get("StartTrialLoadUIDialog.title"), null);
	}

	@Override
	public JComponent buildContent() {
		// The layout uses a single centered column that fills the width, with gaps of 20 on each
		// side, 20 above the row and none below it.
		JPanel rootPanel = new JPanel(new MigLayout("wrap 1,fillx", "20[center]20", "20[fill]0"));

		BoxSelector licenseButton = new BoxSelector(messages.get("StartTrialLoadUIDialog.ActivatePro.Title"),
				messages.get("StartTrialLoadUIDialog.ActivatePro.BodyText1"),
				messages.get("StartTrialLoadUIDialog.ActivatePro.BuyNow"), true,
				BeanInjector.getBean(LicenseManagerService.class, Names.named("loadUI")), this);
				
		// Any change to the selected property closes the dialog. Only a change to true first asks
		// for a loadUI license, so a change to false just closes it.
		licenseButton.addPropertyChangeListener(SELECTED_PROPERTY_NAME, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ((Boolean) evt.getNewValue()) {
					LicenseUtil.tryToGetLicense(LicensedModule.loadUI, "RequestLoadUILicenseDialog");
				}
				dispose();
			}
		});

		// A change to the license property also closes the dialog, and no license request is made
		// here.
		licenseButton.addPropertyChangeListener("license", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				dispose();
			}
		});

		rootPanel.add(licenseButton);

		return rootPanel;
	}
}
