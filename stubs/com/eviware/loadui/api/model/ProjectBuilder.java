/* Stand-in for the load engine's project builder: turns blueprints and update commands into scene changes. */
package com.eviware.loadui.api.model;

import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;

public interface ProjectBuilder
{
	/** Makes the scene's components and connections match the blueprint chain. */
	void buildOrUpdateComponentChain( SceneItem scene, ComponentBlueprint blueprint );

	/** True when the value changed; IllegalArgumentException for a missing component or bad value. */
	boolean updateLoadProfileProperty( ProfilePropertyUpdateCommand command, ComponentItem generator );

	/** True when the value changed; IllegalArgumentException for a bad value. */
	boolean updateProjectProperty( ProjectPropertyUpdateCommand command );

	void updateScenarioProperty( LoadScenarioUpdateCommand command, SceneItem scene );
}
