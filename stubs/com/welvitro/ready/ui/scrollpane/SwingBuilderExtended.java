/* Stand-in for the platform's extended Groovy SwingBuilder: a plain SwingBuilder for the load module's template creators. */
package com.welvitro.ready.ui.scrollpane;

import groovy.swing.SwingBuilder;

public class SwingBuilderExtended extends SwingBuilder
{
}
