/* Stand-in for the workbench's editor location type (the JSON outline returns none). */
package com.eviware.soapui.support.editor.xml;

public class XmlLocation
{
}
