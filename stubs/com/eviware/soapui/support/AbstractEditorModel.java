/* Stand-in for the workbench's editor model base: subclasses hold the text. */
package com.eviware.soapui.support;

public abstract class AbstractEditorModel implements EditorModel
{
}
