/* Stand-in for the platform's module identifiers. */
package com.welvitro.ready.core.module;

public enum ModuleType
{
	LOADUI_NG
}
