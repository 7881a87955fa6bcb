/* Stand-in for the platform dialog styles: fixed colours and the default font. */
package com.eviware.soapui.ui.readydialog.support;

import java.awt.Color;
import java.awt.Font;

public class ReadyApiStyles
{
	public static class Colors
	{
		public static final Color GRAY = new Color( 0x8A8A8A );
		public static final Color ON_OFF_BORDER = new Color( 0xB4B4B4 );
		public static final Color ON_OFF_FALSE_BG = new Color( 0xE6E6E6 );
		public static final Color ON_OFF_FALSE_TEXT = new Color( 0x6E6E6E );
		public static final Color ON_OFF_TRUE_BG = new Color( 0x5CB85C );
		public static final Color ON_OFF_TRUE_TEXT = Color.WHITE;
	}

	public static class Fonts
	{
		public static final Font DEFAULT = new Font( Font.SANS_SERIF, Font.PLAIN, 12 );
	}
}
