/* Stand-in for the host workbench's toolbar "Save": writes the selected item's project file, load tests included. */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SaveProjectLoadUIAction extends AbstractToolBarAction<ModelItem>
{
	private static final Log log = LogFactory.getLog( SaveProjectLoadUIAction.class );

	public SaveProjectLoadUIAction()
	{
		super( "Save", "Saves the selected project", ModelItem.class );
	}

	@Override
	public boolean shouldBeEnabledFor( ModelItem item )
	{
		return ModelSupport.getModelItemProject( item ) != null;
	}

	/** A project without a file asks for a path first. */
	@Override
	public void perform( ModelItem target, Object param )
	{
		WsdlProject project = ModelSupport.getModelItemProject( target );
		if( project == null )
			return;
		File file = project.getPath();
		if( file == null )
		{
			// This stub asks for the path in a text prompt, where the workbench opens a file
			// chooser.
			String path = UISupport.prompt( "File to save the project to", "Save Project", new File( System
					.getProperty( "user.dir" ), project.getName().replaceAll( "\\W+", "-" ) + "-project.xml" ).getPath() );
			if( path == null || path.trim().isEmpty() )
				return;
			file = new File( path.trim() );
		}
		try
		{
			project.save( file );
			log.info( "Saved project " + project.getName() + " to " + file );
		}
		catch( IOException e )
		{
			log.error( "Cannot save project " + project.getName(), e );
			UISupport.showErrorMessage( e.getMessage() );
		}
	}
}
