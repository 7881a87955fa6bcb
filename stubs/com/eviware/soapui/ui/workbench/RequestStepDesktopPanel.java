/* Stand-in for the workbench's request step editor: endpoint and method, the body in the XML editor, Send, and the response as text and JSON outline. */
package com.eviware.soapui.ui.workbench;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.testcase.TestStepRunResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.Document;

public class RequestStepDesktopPanel extends ModelItemDesktopPanel<WsdlTestStep>
{
	private static final String XML_EDITOR = "com.eviware.soapui.impl.support.components.SimpleXmlEditor";
	private static final String JSON_OUTLINE = "com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree";

	private final AbstractHttpRequest request;
	private final JTextArea responseText = new JTextArea();
	private final JComponent jsonOutline;
	private final JLabel statusLabel = new JLabel( " " );

	public RequestStepDesktopPanel( WsdlTestStep step, AbstractHttpRequest request )
	{
		super( step );
		this.request = request;
		JXToolBar toolbar = new JXToolBar();
		JComboBox<String> method = new JComboBox<>( new String[] { "GET", "POST", "PUT", "DELETE", "PATCH", "HEAD" } );
		method.setEditable( true );
		method.setSelectedItem( request.getMethod() );
		method.addActionListener( e -> request.setMethod( String.valueOf( method.getSelectedItem() ) ) );
		JTextField endpoint = new JTextField( request.getEndpoint(), 40 );
		endpoint.setName( "Endpoint" );
		endpoint.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				request.setEndpoint( getText( document ) );
			}
		} );
		JButton send = new JButton( "Send" );
		send.setName( "Send" );
		send.addActionListener( e -> send() );
		toolbar.addFixed( method );
		toolbar.add( endpoint );
		toolbar.addRelatedGap();
		toolbar.add( send );
		toolbar.addRelatedGap();
		statusLabel.setName( "Status" );
		toolbar.add( statusLabel );
		add( toolbar, BorderLayout.NORTH );

		AbstractEditorModel model = new AbstractEditorModel()
		{
			public String getEditorText()
			{
				return request.getRequestContent();
			}

			public void setEditorText( String text )
			{
				request.setRequestContent( text );
			}
		};
		Object editor = Reflect.create( XML_EDITOR, new Class<?>[] { AbstractEditorModel.class }, model );
		JComponent requestEditor = editor instanceof JComponent c ? c : plainEditor( model );
		requestEditor.setName( "RequestEditor" );

		Object outline = Reflect.create( JSON_OUTLINE, new Class<?>[] { boolean.class, ModelItem.class }, false, step );
		jsonOutline = outline instanceof JComponent c ? c : null;
		JTabbedPane responseTabs = new JTabbedPane();
		responseText.setEditable( false );
		responseText.setFont( UISupport.getEditorFont() );
		responseTabs.addTab( "Raw", new JScrollPane( responseText ) );
		if( jsonOutline != null )
			responseTabs.addTab( "Outline", new JScrollPane( jsonOutline ) );
		JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, requestEditor, responseTabs );
		split.setResizeWeight( 0.6 );
		add( split, BorderLayout.CENTER );
	}

	private static JComponent plainEditor( AbstractEditorModel model )
	{
		JTextArea text = new JTextArea( model.getEditorText() );
		text.setFont( UISupport.getEditorFont() );
		text.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				model.setEditorText( getText( document ) );
			}
		} );
		return new JScrollPane( text );
	}

	public AbstractHttpRequest getRequest()
	{
		return request;
	}

	public JTextArea getResponseText()
	{
		return responseText;
	}

	/**
	 * Runs the step off the event thread and shows the response.
	 */
	public void send()
	{
		statusLabel.setText( "Sending..." );
		new SwingWorker<TestStepRunResult, Void>()
		{
			@Override
			protected TestStepRunResult doInBackground()
			{
				return getModelItem().run();
			}

			@Override
			protected void done()
			{
				try
				{
					TestStepRunResult result = get();
					statusLabel.setText( result == null ? "" : result.getStatus() + " " + result.getStatusCode() + " in "
							+ result.getTimeTaken() + " ms" );
					String content = result == null ? "" : result.getResponseContent() != null ? result.getResponseContent()
							: String.valueOf( result.getError() );
					responseText.setText( content );
					if( jsonOutline != null )
						Reflect.call( jsonOutline, "setContent", new Class<?>[] { String.class }, content );
				}
				catch( InterruptedException | ExecutionException e )
				{
					statusLabel.setText( "FAILED: " + e.getMessage() );
				}
			}
		}.execute();
	}
}
