/* Stand-in for the workbench's editor document type (passed as null by the outline views). */
package com.eviware.soapui.support.editor.xml;

public interface XmlDocument
{
}
