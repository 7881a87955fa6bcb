/* Stand-in for the workbench's XML helpers. */
package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class XmlUtils
{
	/**
	 * Parses the text; non-XML throws.
	 */
	public static XmlObject createXmlObject( String text ) throws XmlException
	{
		return XmlObject.Factory.parse( text );
	}
}
