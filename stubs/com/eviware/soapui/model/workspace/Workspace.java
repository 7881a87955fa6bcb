/* Stand-in for the host workbench's workspace: the open projects. */
package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import java.util.List;

public interface Workspace extends ModelItem
{
	String PROJECTS_PROPERTY = "projects";

	List<? extends Project> getProjectList();
}
