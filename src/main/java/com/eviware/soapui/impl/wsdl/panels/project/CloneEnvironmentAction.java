/*
 * Clones the environment selected in a list under a new name, asking the user for that name until
 * it is unique in the project. The action starts disabled, and actionPerformed stops silently on a
 * cancelled or empty name. The selected list value is read as an environment name and resolved
 * through the project before cloning.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

import org.jdesktop.swingx.JXList;

public class CloneEnvironmentAction extends AbstractAction {
	@CheckForNull
	WsdlProjectPro project;
	@CheckForNull
	JXList environmentList;

	public CloneEnvironmentAction(WsdlProjectPro project, JXList environmentList) {
		putValue(SMALL_ICON, UISupport.createImageIcon("/clone.png"));
		putValue(SHORT_DESCRIPTION, "Clones selected Environment");

		this.project = project;
		this.environmentList = environmentList;
		// Disabled at first, so it cannot run until something selects an environment and enables
		// it.
		setEnabled(false);

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String name = UISupport.prompt("Specify name of Environment", "Clone Environment", "");
		if (StringUtils.isNullOrEmpty(name)) return;

		if (project == null) return;
		// Keeps prompting while the name is already taken; an empty answer or a cancel at any
		// point ends the action without cloning.
		while (project.getEnvironmentByName(name) != null) {
			name = UISupport.prompt("Specify unique name of Environment", "Rename Environment", name);
			if (StringUtils.isNullOrEmpty(name)) return;
		}

		if (environmentList != null) {
			// The list holds names, so the selection is looked up again in the project to obtain
			// the environment object to clone.
			String currentName = (String) environmentList.getSelectedValue();

			((EnvironmentImpl) project.getEnvironmentByName(currentName)).clone(name);
		}
	}
}
