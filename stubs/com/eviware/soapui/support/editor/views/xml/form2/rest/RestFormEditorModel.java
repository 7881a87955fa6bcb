/* Stand-in for the workbench's REST request form model: one leaf per request parameter, then the body's elements when it holds XML. */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.LeafEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class RestFormEditorModel
{
	private final RestTestRequest request;

	public RestFormEditorModel( RestTestRequest request )
	{
		this.request = request;
	}

	public FormEditorParticle getRootParticle()
	{
		List<FormEditorParticle> particles = new ArrayList<>();
		for( String name : request.getParameterNames() )
			particles.add( new LeafEditorParticle( name, null ) );
		Element body = WsdlRequestFormEditorModel.payloadOf( request.getRequestContent() );
		if( body != null )
			particles.add( ContainerXmlEditorParticle.build( body ) );
		return new SequenceEditorParticle( request.getName(), particles );
	}
}
