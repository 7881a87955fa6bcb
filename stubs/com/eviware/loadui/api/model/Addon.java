/* Stand-in for the load engine's addon marker: one addon instance per canvas and addon type. */
package com.eviware.loadui.api.model;

public interface Addon
{
}
