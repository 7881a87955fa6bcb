/*
 * Wraps an XML syntax-highlighting text area in a scroll pane and keeps it in step with an editor
 * model. The constructor loads the model's text into the area, then registers a document listener
 * that writes each edit back to the model. refreshEditor pulls the model's current text in again.
 * The constructor also adds go-to-line, save, load and format actions to the area's popup menu and
 * binds them to keys, using different save, load and format shortcuts on Mac.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.EditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.actions.FormatXmlAction;
import com.eviware.soapui.support.xml.actions.GoToLineAction;
import com.eviware.soapui.support.xml.actions.LoadXmlTextAreaAction;
import com.eviware.soapui.support.xml.actions.SaveXmlTextAreaAction;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * {@link RTextScrollPane} based, {@link EditorModel} driven, XML syntax
 * aware editor
 *
 */
public class SimpleXmlEditor extends RTextScrollPane
{

    /**
     * Recovered from the viewport after the super call, because the text area has to exist before
     * the scroll pane constructor runs.
     */
    private RSyntaxTextArea textArea;
    private AbstractEditorModel editorModel = null;
    /**
     * The action instances are kept as fields so that the same object serves both the popup menu
     * entry and the key binding.
     */
    private final GoToLineAction goToLineAction;
    private final SaveXmlTextAreaAction saveAction;
    private final LoadXmlTextAreaAction loadAction;
    private final FormatXmlAction formatAction;

    public SimpleXmlEditor( AbstractEditorModel editorModel )
    {
        // A static factory is used because no instance field can be set before the superclass
        // constructor receives its view.
        super( createTextArea() );
        this.editorModel = editorModel;
        textArea = ( RSyntaxTextArea )getViewport().getView();
        // The initial text is loaded before the listener is added at the next step, so this first
        // load is not written back to the model.
        textArea.setText( editorModel.getEditorText() );
        textArea.getDocument().addDocumentListener( new EditorModelDocumentListener( editorModel ) );
        UISupport.addPreviewCorner( this, false );

        textArea.getPopupMenu().addSeparator();

        goToLineAction = new GoToLineAction( textArea, "Go To Line" );
        textArea.getPopupMenu().add( goToLineAction );

        saveAction = new SaveXmlTextAreaAction( textArea, "Save Editor Content" );
        textArea.getPopupMenu().add( saveAction );

        loadAction = new LoadXmlTextAreaAction( textArea, "Load Editor Content" );
        textArea.getPopupMenu().add( loadAction );

        formatAction = new FormatXmlAction( textArea, "Format XML" );
        textArea.getPopupMenu().add( formatAction );

        // On Mac, save, load and format use the meta (Command) key, while Go To Line stays on
        // control G on both platforms.
        if( UISupport.isMac() )
        {
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "control G" ), goToLineAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "meta S" ), saveAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "meta L" ), loadAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "shift meta F" ), formatAction );
        }
        else
        {
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "control G" ), goToLineAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "control S" ), saveAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "control L" ), loadAction );
            textArea.getInputMap().put( KeyStroke.getKeyStroke( "alt F" ), formatAction );
        }

    }

    /**
     * Configures XML highlighting, code folding, the editor font and a 2-pixel white left border,
     * with the caret starting at position 0.
     */
    private static RTextArea createTextArea()
    {
        RSyntaxTextArea textArea = new RSyntaxTextArea();
        textArea.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_XML );
        textArea.setFont( UISupport.getEditorFont() );
        textArea.setCodeFoldingEnabled( true );
        textArea.setAntiAliasingEnabled( true );
        textArea.setCaretPosition( 0 );
        textArea.setEnabled( true );
        textArea.setBorder( BorderFactory.createMatteBorder( 0, 2, 0, 0, Color.WHITE ) );
        return textArea;
    }

    /**
     * Holds the model passed in by the editor and pushes the document's full text into it on every
     * update.
     */
    private static class EditorModelDocumentListener extends DocumentListenerAdapter
    {
        private EditorModel editorModel;

        public EditorModelDocumentListener( EditorModel editorModel )
        {
            this.editorModel = editorModel;
        }

        @Override
        public void update( Document document )
        {
            editorModel.setEditorText( getText( document ) );
        }
    }

    /**
     * Replaces the area's text with the model's current text and puts the caret back at 0, so the
     * view starts at the top after a reload.
     */
    public void refreshEditor()
    {
        textArea.setText( editorModel.getEditorText() );
        textArea.setCaretPosition( 0 );
    }

    public String getText()
    {
        return textArea.getText();
    }

    /**
     * Only the text area's editable flag changes, and the popup actions stay in the menu.
     */
    public void setEditable( boolean editable )
    {
        textArea.setEditable( editable );
    }

}
