/*
 * Keeps the engine-side project model (the ProjectItem with its scene items and agent list, plus
 * the servers and monitors held by its ServerAddon) in step with the LoadTestFacade's scenarios,
 * targets, loops, profiles and schedulers. It does this by handling command events from the shared
 * event bus and answering each applied change with a notification event. Most handlers first check
 * that the command belongs to this controller's test, either by project id through isMyProject or
 * by scene item id through findScenario, because every registered controller receives every
 * command. Facade edits reach the engine through updateScenario, which rebuilds a scene's
 * component chain from its facade scenario. The constructor registers on the bus and syncs every
 * scenario, release unregisters, and the nested dialog finishes a target move that would leave a
 * loop pointing forward.
 */
package com.welvitro.load.impl.controller;

import com.eviware.loadui.api.events.command.agents.AgentCreateCommand;
import com.eviware.loadui.api.events.command.agents.AgentDeleteCommand;
import com.eviware.loadui.api.events.command.agents.AgentPropertyChangeCommand;
import com.eviware.loadui.api.events.command.agents.AgentRegisterScenarioCommand;
import com.eviware.loadui.api.events.command.agents.AgentUnregisterScenarioCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringMonitorUpdateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerCreateCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerDeleteCommand;
import com.eviware.loadui.api.events.command.monitors.MonitoringServerUpdateCommand;
import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.command.profile.ProfileUpdateCommand;
import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioCreateCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioDeleteCommand;
import com.eviware.loadui.api.events.command.scenario.LoadScenarioUpdateCommand;
import com.eviware.loadui.api.events.command.scheduler.SchedulerPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.scheduler.SchedulerUpdateCommand;
import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.events.command.targets.AddTargetToScenarioCommand;
import com.eviware.loadui.api.events.command.targets.MoveTargetToPositionCommand;
import com.eviware.loadui.api.events.command.targets.RemoveLoopFromScenarioCommand;
import com.eviware.loadui.api.events.command.targets.RemoveTargetFromScenarioCommand;
import com.eviware.loadui.api.events.command.targets.UpdateLoopCommand;
import com.eviware.loadui.api.events.notify.agents.AgentChangedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentCreatedNotification;
import com.eviware.loadui.api.events.notify.agents.AgentDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringMonitorPropertyUpdateNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerCreatedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerDeletedNotification;
import com.eviware.loadui.api.events.notify.monitor.MonitoringServerPropertyUpdateNotification;
import com.eviware.loadui.api.events.notify.profile.ProfilePropertyChangeNotification;
import com.eviware.loadui.api.events.notify.profile.ProfileUpdateNotification;
import com.eviware.loadui.api.events.notify.project.ProjectPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioCreatedNotification;
import com.eviware.loadui.api.events.notify.scenario.LoadScenarioDeletedNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerPropertyChangeNotification;
import com.eviware.loadui.api.events.notify.scheduler.SchedulerUpdateNotification;
import com.eviware.loadui.api.events.notify.targets.AddLoopNotification;
import com.eviware.loadui.api.events.notify.targets.AddTargetToScenarioNotification;
import com.eviware.loadui.api.events.notify.targets.LoopRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.MoveTargetToPositionNotification;
import com.eviware.loadui.api.events.notify.targets.TargetRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.TestCaseRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.TestCasesRemovedNotification;
import com.eviware.loadui.api.events.notify.targets.UpdateLoopNotification;
import com.eviware.loadui.api.model.AgentItem;
import com.eviware.loadui.api.model.ComponentBlueprint;
import com.eviware.loadui.api.model.ComponentItem;
import com.eviware.loadui.api.model.ProjectBuilder;
import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.model.SceneItem;
import com.eviware.loadui.api.property.Property;
import com.eviware.loadui.impl.projects.ComponentBuilder;
import com.eviware.loadui.pro.api.monitoring.Monitor;
import com.eviware.loadui.pro.api.monitoring.MonitorDescriptorRegistry;
import com.eviware.loadui.pro.api.monitoring.ServerAddon;
import com.eviware.loadui.pro.api.monitoring.ServerItem;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.impl.wsdl.actions.project.FlatDialog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;
import com.welvitro.load.LoadUITest;
import com.welvitro.load.facade.ApacheCredentials;
import com.welvitro.load.facade.AppServerCredentials;
import com.welvitro.load.facade.JBossCredentials;
import com.welvitro.load.facade.LoadAgent;
import com.welvitro.load.facade.LoadFlowContolIItem;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTarget;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.MonitorType;
import com.welvitro.load.facade.MySqlCredentials;
import com.welvitro.load.facade.OracleCredentials;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.load.facade.TomcatCredentials;
import com.welvitro.load.facade.UnixCredentials;
import com.welvitro.load.facade.WebLogicCredentials;
import com.welvitro.load.facade.WindowsCredentials;
import com.welvitro.load.facade.impl.flow.LoadLoopFlowControlItem;
import com.welvitro.load.facade.impl.profiles.FixedRateProfileType;
import com.welvitro.load.facade.impl.profiles.FixedVUProfileType;
import com.welvitro.load.facade.impl.targets.TestCaseLoadTarget;
import com.welvitro.load.impl.LoadUITestUtils;
import com.welvitro.load.impl.conversion.LoadUISceneExporter;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guice builds each controller with loadUITest as the assisted argument, so one controller serves
 * one test; since the bus hands each command to all registered controllers, handlers that lack an
 * ownership filter act for every test.
 */
@ReadyApiEventHandler
public class LoadUITestController {
    static final Logger log = LoggerFactory.getLogger(LoadUITestController.class);
    /**
     * Used as a case label in updateSchedulerProperty, so it has to stay a compile-time String
     * constant for the switch to compile.
     */
    public static final String DURATION = "duration";

    /**
     * Localised texts looked up by key for log lines, error popups and the dialog's title and
     * button labels.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(LoadUITestController.class);

    /**
     * Commands arrive and notifications leave on this one bus; handlers use post for some
     * notifications and postAsync for most.
     */
    private final ReadyApiEventBus eventBus = ReadyApiCoreModule.getEventBus();
    /**
     * Fetched from the bean injector once per controller; it maps monitor type names such as the
     * Windows or Tomcat ones to the descriptors handleCreateMonitorService passes to
     * createMonitor.
     */
    private MonitorDescriptorRegistry monitorDescriptorRegistry = BeanInjector.getBean(MonitorDescriptorRegistry.class);

    private final LoadUITestUtils loadUITestUtils;
    private final LoadUITest loadUITest;
    private final ProjectBuilder projectBuilder;
    /**
     * Turns a facade LoadScenario into a ComponentBuilder inside updateScenario.
     */
    private final LoadUISceneExporter facadeConverter;
    /**
     * Named "loadUI" binding; only handleCreateScenarioCommand consults it, to refuse new
     * scenarios without a valid license.
     */
    private final LicenseManagerService licenseManagerService;

    @Inject
    protected LoadUITestController(ProjectBuilder projectBuilder, LoadUISceneExporter facadeConverter,
                                   LoadUITestUtils loadUITestUtils,
                                   @Assisted LoadUITest loadUITest,
                                   @Named( "loadUI" ) LicenseManagerService licenseManagerService) {
        // From here on the bus may deliver commands to the @Handler methods below; release is the
        // matching unregister.
        eventBus.register(this);
        this.loadUITestUtils = loadUITestUtils;
        this.loadUITest = loadUITest;
        this.facadeConverter = facadeConverter;
        this.projectBuilder = projectBuilder;
        this.licenseManagerService = licenseManagerService;

        // Must run after the field assignments above, because updateScenario reads facadeConverter
        // and projectBuilder.
        ensureEngineReflectsFacadeState();
    }

    /**
     * Rebuilds each facade scenario in the engine in facade order, then reports invalid ones.
     * Because updateScenario copies each scenario's duration into the facade, the facade ends with
     * the last scenario's duration: with durations 60 then 120 it ends at 120, with 120 then 60 it
     * ends at 60.
     */
    public void ensureEngineReflectsFacadeState() {
        for (LoadScenario scenario : loadUITest.getLoadTestFacade().getScenarios()) {
            updateScenario(scenario);
        }
        verifyLoadScenarioIsValid();
    }

    /**
     * Only logs; an invalid scenario is neither removed nor rejected. A scenario counts as invalid
     * when it has no load targets or no load profile, and the profile (possibly null) is formatted
     * into the message.
     */
    private void verifyLoadScenarioIsValid() {
        for (LoadScenario scenario : loadUITest.getLoadTestFacade().getScenarios()) {
            if (scenario.getLoadTargets().isEmpty() || scenario.getLoadProfile()==null) {
                log.error( String.format(messages.get("loaduitestcontroller.invalid.scenario.empty.load.targets.load.profile.s"),
                        scenario.getLoadProfile() ));
            }
        }
    }

    /**
     * Deletes the first server whose id compares equal to the command's, then announces it
     * asynchronously; if no server matches, nothing is deleted and no notification is posted.
     */
    @Handler
    void handleDeleteMonitor(MonitoringServerDeleteCommand cmd) {
        if (! isMyProject(cmd.getProjectId())) return;
        ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        // Servers are not kept on the facade but on the project's ServerAddon, which every
        // monitoring handler reads the same way.
        ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
        for (ServerItem serverItem : serverAddon.getServers()) {
            if (serverItem.getId().compareTo(cmd.getServerId()) == 0) {
                serverItem.delete();
                eventBus.postAsync(new MonitoringServerDeletedNotification(cmd.getServerId(), cmd.getProjectId()));
                return;
            }
        }
    }

    /**
     * Creates a server from the command's IP address and name, announces it, and when credentials
     * came along also creates its first monitor. The server notification is sent with post before
     * any monitor exists, and the monitor step calls handleCreateMonitorService directly instead
     * of posting, so it runs inside this method's cursor block.
     */
    @Handler
    void handleCreateMonitor(MonitoringServerCreateCommand monitoringServerCreateCommand) {
        if (! isMyProject(monitoringServerCreateCommand.getProjectId())) return;

        // The hourglass stays until the finally block, which also runs when creation throws, so
        // the cursor is always restored.
        UISupport.setHourglassCursor();
        try {

            ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
            ServerItem createdServer = serverAddon.createServer(monitoringServerCreateCommand.getIpAddress(), monitoringServerCreateCommand.getServerName());
            eventBus.post(new MonitoringServerCreatedNotification(createdServer, monitoringServerCreateCommand.getProjectId()));

            if (monitoringServerCreateCommand.getCredentials() != null) {
                // The command is built locally only to reuse the monitor creation path; it carries
                // the same project id, so the isMyProject check in the called handler passes.
                MonitoringMonitorCreateCommand cmdCreateMonitor =
                        new MonitoringMonitorCreateCommand(monitoringServerCreateCommand.getProjectId(),
                                createdServer.getId(),
                                monitoringServerCreateCommand.getCredentials());
                handleCreateMonitorService(cmdCreateMonitor);
            }
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Searches servers, then that server's monitors, deleting the first monitor whose id compares
     * equal and announcing it asynchronously; the early return still passes through finally, so
     * the cursor is reset on every path.
     */
    @Handler
    void handleDeleteMonitorService(MonitoringMonitorDeleteCommand monitorDeleteCommand) {
        if (! isMyProject(monitorDeleteCommand.getProjectId())) return;

        UISupport.setHourglassCursor();
        try {

            ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
            for (ServerItem serverItem : serverAddon.getServers()) {
                if (serverItem.getId().compareTo(monitorDeleteCommand.getServerId()) == 0) {
                    // Now delete the monitor service
                    for (Monitor monitor : serverItem.getMonitors()) {
                        if (monitor.getId().compareTo(monitorDeleteCommand.getMonitorId()) == 0) {
                            monitor.delete();
                            eventBus.postAsync(new MonitoringMonitorDeletedNotification(monitorDeleteCommand.getProjectId(),
                                    monitorDeleteCommand.getServerId(), monitorDeleteCommand.getMonitorId()));

                            return;
                        }
                    }
                }
            }
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Creates one monitor on the matching server: the credentials' service type picks the
     * descriptor by type name, the monitor is created from it, and type-specific credentials are
     * written into its properties. Windows, IIS and MSSQL monitors get no properties. Any
     * exception, including one from a credentials object whose class does not match its service
     * type, is printed and swallowed so it never reaches the bus.
     */
    @Handler
    void handleCreateMonitorService(MonitoringMonitorCreateCommand createMonitoringMonitorCommand) {
        if (! isMyProject(createMonitoringMonitorCommand.getProjectId())) return;

        try {
            ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
            for (ServerItem serverItem : serverAddon.getServers()) {
                // Reset for each server so a monitor created on one server can never be named or
                // announced while another server is being examined.
                Monitor targetMonitor = null;
                if (serverItem.getId().compareTo(createMonitoringMonitorCommand.getServerId()) == 0) {
                    // Credentials must be non-null here; handleCreateMonitor only forwards when
                    // they are, and a null from any other sender ends in the catch block below.
                    switch (createMonitoringMonitorCommand.getCredentials().getServiceType()) {
                        case Windows:
                        {
                            @SuppressWarnings("unused")
                            WindowsCredentials credentials = (WindowsCredentials) createMonitoringMonitorCommand.getCredentials();
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor("com.eviware.loadui.monitors.Windows");
                            // This check only runs when the JVM has assertions enabled (-ea).
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                        }
                        break;
                        case Unix:
                        {
                            UnixCredentials serviceCreds = (UnixCredentials) createMonitoringMonitorCommand.getCredentials();
                            // Unix hosts are monitored through the NetSNMP descriptor, which is
                            // why applyUnixCredentialsToMonitor writes SNMP properties.
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor("com.eviware.loadui.monitors.NetSNMP");
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            // Properties can only be set once the monitor exists, so credentials
                            // are applied after createMonitor.
                            applyUnixCredentialsToMonitor(targetMonitor, serviceCreds);
                        }
                        break;
                        case Apache:
                        {
                            ApacheCredentials serviceCreds = (ApacheCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.Apache";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            applyApacheCredentialsToMonitor(targetMonitor, serviceCreds);
                        }
                        break;
                        // The IIS and MSSQL cases read nothing from the credentials beyond the
                        // name and service type used after the switch.
                        case IIS:
                        {
                            final String monitorTypeName = "com.eviware.loadui.monitors.IIS";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            //no parameters for this monitor
                        }
                        break;
                        case MSSQL:
                        {
                            final String monitorTypeName = "com.eviware.loadui.monitors.MSSQL";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            //no parameters for this monitor
                        }
                        break;
                        case MySQL:
                        {
                            MySqlCredentials serviceCreds = (MySqlCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.MySQL";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            applyMySQLCredentials(targetMonitor, serviceCreds);

                        }
                        break;
                        case Oracle:
                        {
                            OracleCredentials serviceCreds = (OracleCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.OracleDB";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            applyOreacleCredentials(targetMonitor, serviceCreds);
                        }
                        break;
                        case JBoss:
                        {
                            JBossCredentials serviceCreds = (JBossCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.JBoss";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            // JBoss, Tomcat and WebLogic credentials all reach
                            // applyAppServerCredentials through their shared AppServerCredentials
                            // type, so the three monitors receive the same three JMX properties.
                            applyAppServerCredentials(targetMonitor, serviceCreds);
                        }
                        break;
                        case Tomcat:
                        {
                            TomcatCredentials serviceCreds = (TomcatCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.Tomcat";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            applyAppServerCredentials(targetMonitor, serviceCreds);
                        }
                        break;
                        case WebLogic:
                        {
                            WebLogicCredentials serviceCreds = (WebLogicCredentials) createMonitoringMonitorCommand.getCredentials();
                            final String monitorTypeName = "com.eviware.loadui.monitors.WebLogic";
                            Monitor.Descriptor descriptor = monitorDescriptorRegistry.getDescriptor(monitorTypeName);
                            assert (descriptor != null);
                            targetMonitor = serverItem.createMonitor(descriptor);
                            applyAppServerCredentials(targetMonitor, serviceCreds);
                        }
                        break;
                        // Returns from the whole method, so an unknown type on the matching server
                        // creates nothing, posts nothing and skips any servers not yet visited.
                        default: {
                            //unknown service type
                            return;
                        }
                    }
                    if (targetMonitor != null) {
                        // The display name comes from the credentials' public name field, set only
                        // after the type-specific properties were applied.
                        targetMonitor.setName(createMonitoringMonitorCommand.getCredentials().name);
                        eventBus.postAsync( new MonitoringMonitorCreatedNotification(createMonitoringMonitorCommand.getProjectId(),
                                createMonitoringMonitorCommand.getServerId(), targetMonitor));

                    }
                }
            }
        } catch (Exception e){
            // Printed rather than logged or rethrown, so a failed creation leaves no notification
            // and no error on the bus.
            e.printStackTrace();
        }
    }

    /**
     * Adds an agent to the project from the command's name and host, registers the same AgentItem
     * with the facade so the facade's agent list mirrors the project, and announces the new
     * agent's id asynchronously.
     */
    @Handler
    private void handleCreateAgent(AgentCreateCommand agentCreateCommand) {
        if (!isMyProject(agentCreateCommand.getProjectId())) return;

        UISupport.setHourglassCursor();
        try {

            final ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            AgentItem agentItem = projectItem.addNewLoadUIAgent(agentCreateCommand.getName(), agentCreateCommand.getHostName());
            loadUITest.getLoadTestFacade().registerAgent(agentItem);
            eventBus.postAsync( new AgentCreatedNotification(agentCreateCommand.getProjectId(), agentItem.getId()));
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Removes the first project agent with the command's id, then the first facade agent with that
     * id, then announces the deletion; an unknown id changes nothing and posts nothing.
     */
    @Handler
    private void handleDeleteAgent(AgentDeleteCommand cmd) {
        if (!isMyProject(cmd.getProjectId())) return;

        final ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        for (AgentItem agentItem : projectItem.getLoadUIAgentList()) {
            if (agentItem.getId().equals(cmd.getAgentId())) {
                projectItem.removeLoadUIAgent(agentItem);
                for (LoadAgent loadAgent : loadUITest.getLoadTestFacade().getAgents()) {
                    if (loadAgent.getId().equals(agentItem.getId())) {
                        loadUITest.getLoadTestFacade().getAgents().remove(loadAgent);
                        // Breaking right after the removal keeps the loop from continuing over the
                        // list it just changed.
                        break;
                    }
                }
                eventBus.postAsync( new AgentDeletedNotification(cmd.getProjectId(), agentItem.getId()));
                return;
            }
        }
    }

    /**
     * Assigns the command's scenario to the command's agent in the project and mirrors that on the
     * facade agent's scenario list. A repeated registration is a no-op: the early return inside
     * the assigned-agents check fires before any change or notification.
     */
    @Handler
    private void handleAgentRegisterScenario(AgentRegisterScenarioCommand agentRegisterScenarioCommand) {
        if (!isMyProject(agentRegisterScenarioCommand.getProjectId()))
            return;

        final ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        for (AgentItem agentItem : projectItem.getLoadUIAgentList()) {
            if (agentItem.getId().equals(agentRegisterScenarioCommand.getLoadAgent().getId())) {
                final SceneItem sceneItem = agentRegisterScenarioCommand.getLoadScenario().getSceneItem();
                // Ids are compared rather than objects, so an agent already assigned under another
                // AgentItem instance with the same id still counts as assigned.
                Collection<? extends AgentItem> sceneAgents = projectItem.getAgentsAssignedTo(sceneItem);

                for (AgentItem sceneAgent : sceneAgents) {
                    if (sceneAgent.getId().equals(agentItem.getId()))
                        return;
                }

                projectItem.assignScene(sceneItem, agentItem);
                agentRegisterScenarioCommand.getLoadAgent().getScenarios().add(agentRegisterScenarioCommand.getLoadScenario());
                try {
                    // The notification carries the scene id the agent was just assigned to; a
                    // failure while posting is printed so the assignment made above stays in
                    // place.
                    eventBus.postAsync( new AgentChangedNotification(agentRegisterScenarioCommand.getProjectId(),
                            agentItem.getId(), sceneItem.getId()));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Undoes handleAgentRegisterScenario for the matching agent: unassigns the scene in the
     * project, drops the scenario from the facade agent, and announces the change with a null
     * scene id. No check is made that the scene was assigned.
     */
    @Handler
    private void handleUnassignScenarioFromAgent(AgentUnregisterScenarioCommand agentUnregisterScenarioCommand) {
        if (!isMyProject(agentUnregisterScenarioCommand.getProjectId())) return;

        final ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        for (AgentItem agentItem : projectItem.getLoadUIAgentList()) {
            if (agentItem.getId().equals(agentUnregisterScenarioCommand.getLoadAgent().getId())) {
                final SceneItem sceneItem = agentUnregisterScenarioCommand.getLoadScenario().getSceneItem();
                projectItem.getAgentsAssignedTo(sceneItem);
                projectItem.unassignScene(sceneItem, agentItem);
                agentUnregisterScenarioCommand.getLoadAgent().getScenarios().remove(agentUnregisterScenarioCommand.getLoadScenario());
                try {
                    eventBus.postAsync( new AgentChangedNotification(agentUnregisterScenarioCommand.getProjectId(),
                            agentItem.getId(), null));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Supports only the "label" and "host" property names, applying the value through setLabel or
     * setUrl and announcing each with an empty scene id. Any other name leaves the agent unchanged
     * and posts nothing, yet still stops at the first agent whose id matches. The value is cast to
     * String, so a non-String value throws ClassCastException.
     */
    @Handler
    public void handleAgentPropertyChangeCommand(AgentPropertyChangeCommand cmd) {
        if (!isMyProject(cmd.getProjectId()))
            return;

        final ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        for (AgentItem agentItem : projectItem.getLoadUIAgentList()) {
            if (agentItem.getId().equals(cmd.getLoadAgent().getId())) {
                if (cmd.getPropertyName().equals("label")) {
                    agentItem.setLabel((String) cmd.getPropertyValue());
                    eventBus.postAsync( new AgentChangedNotification(cmd.getProjectId(), agentItem.getId(), ""));
                }

                if (cmd.getPropertyName().equals("host")) {
                    agentItem.setUrl((String) cmd.getPropertyValue());
                    eventBus.postAsync( new AgentChangedNotification(cmd.getProjectId(), agentItem.getId(), ""));
                }
                return;
            }
        }
    }

    /**
     * Writes port, user and password into the JMX properties jmxPort, jmxUsr and _jmxPwd; the
     * created monitor's descriptor has to expose those exact names, so a renamed property there
     * needs the string changed here too.
     */
    private void applyAppServerCredentials(Monitor monitor, AppServerCredentials appServerCredentials)
    {
        final Property<?> jmxPortProperty = monitor.getProperty("jmxPort");
        jmxPortProperty.setValue(appServerCredentials.getPort());
        Property<?> jmxUserProperty = monitor.getProperty("jmxUsr");
        jmxUserProperty.setValue(appServerCredentials.getUser());
        Property<?> jmxPasswordProp = monitor.getProperty("_jmxPwd");
        jmxPasswordProp.setValue(appServerCredentials.getPassword());
    }

    /**
     * Writes port, user name, password and the RAC support flag into the port, username, _password
     * and RAC properties of an Oracle monitor.
     */
    private void applyOreacleCredentials(Monitor monitor, OracleCredentials creds)
    {
        Property<?> portProperty = monitor.getProperty("port");
        portProperty.setValue(creds.getPort());
        Property<?> userNameProperty = monitor.getProperty("username");
        userNameProperty.setValue(creds.getUserName());
        Property<?> passProperty = monitor.getProperty("_password");
        passProperty.setValue(creds.getPassword());
        Property<?> racProperty = monitor.getProperty("RAC");
        racProperty.setValue(creds.getRacSupport());
    }
    /**
     * Uses the same port, username and _password property names as the Oracle monitor, without the
     * RAC flag.
     */
    private void applyMySQLCredentials(Monitor monitor, MySqlCredentials mySqlCredentials)
    {
        Property<?> portProp = monitor.getProperty("port");
        portProp.setValue(mySqlCredentials.getPort());

        Property<?> userNameProp = monitor.getProperty("username");
        userNameProp.setValue(mySqlCredentials.getUserName());

        Property<?> passProperty = monitor.getProperty("_password");
        passProperty.setValue(mySqlCredentials.getPassword());
    }

    /**
     * Copies the Apache port, the HTTPS flag, the client SSL authentication flag, the keystore
     * location and password, and the client key password into the monitor, one property each.
     */
    private void applyApacheCredentialsToMonitor(Monitor targetMonitor, ApacheCredentials cCred)
    {
        Property<?> portProp = targetMonitor.getProperty("apachePort");
        portProp.setValue(cCred.getPort());
        Property<?> isSecureProp = targetMonitor.getProperty("apacheIsSecure");
        isSecureProp.setValue(cCred.getIsHttps());
        Property<?> useSSLProp = targetMonitor.getProperty("useSSLClientAuthentication");
        useSSLProp.setValue(cCred.getUseClientSSLAuth());
        Property<?> keyStoreProp = targetMonitor.getProperty("keystoreLocation");
        keyStoreProp.setValue(cCred.getKeyStoreLocation());
        Property<?> keyStorePasswordProp = targetMonitor.getProperty("keystorePassword");
        keyStorePasswordProp.setValue(cCred.getKeyStorePassword());
        Property<?> clientKeyPassProp = targetMonitor.getProperty("clientKeyPassword");
        clientKeyPassProp.setValue(cCred.getClientAuthPassword());
    }

    /**
     * Writes the SNMP port, the community string and the protocol version into the monitor.
     */
    private void applyUnixCredentialsToMonitor(Monitor targetMonitor, UnixCredentials cCred)
    {
        Property<?> portProperty = targetMonitor.getProperty("snmpPort");
        portProperty.setValue(cCred.getPort());
        Property<?> comunityProperty = targetMonitor.getProperty("snmpCommunity");
        comunityProperty.setValue(cCred.getCommunityString());
        Property<?> snmpVersionProperty = targetMonitor.getProperty("snmpVersion");
        // The version is converted by position, not by name: the credentials' enum ordinal indexes
        // the property type's own enum constants. If the credentials' version has ordinal 1, the
        // property gets the second constant of its type, so both enums must list versions in the
        // same order.
        snmpVersionProperty.setValue(snmpVersionProperty.getType().getEnumConstants() [ cCred.getVersion().ordinal() ] );
    }

    /**
     * Changes a server's label when the property name is "Name" or its host when it is "HostName",
     * ignoring case. The notification is posted for any matching server, even when the property
     * name matched neither branch, and then the search ends.
     */
    @Handler
    void handleMonitorServerPropertyUpdate(MonitoringServerUpdateCommand serverUpdateCommand) {

        if (!isMyProject(serverUpdateCommand.getProjectId()))
            return;

        try {
            ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
            for (ServerItem serverItem : serverAddon.getServers()) {
                if (serverItem.getId().compareTo(serverUpdateCommand.getServerId()) == 0) {
                    if (serverUpdateCommand.getPropertyName().equalsIgnoreCase("Name")) {
                        serverItem.setLabel(serverUpdateCommand.getNewValue());
                    }
                    if (serverUpdateCommand.getPropertyName().equalsIgnoreCase("HostName")) {
                        serverItem.setHost(serverUpdateCommand.getNewValue());
                    }
                    eventBus.postAsync( new MonitoringServerPropertyUpdateNotification(serverUpdateCommand.getProjectId(),
                            serverUpdateCommand.getServerId(), serverUpdateCommand.getPropertyName()));
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renames the matching monitor and re-applies its credentials according to service type.
     * Servers are matched by compareTo but monitors by case-insensitive id. The rename happens
     * before the switch, so Windows, IIS and MSSQL monitors are renamed only, and an unknown type
     * is renamed but returns without a notification.
     */
    @Handler
    void handleMonitorMonitorPropertyUpdate(MonitoringMonitorUpdateCommand monitorUpdateCommand) {
        if (!isMyProject(monitorUpdateCommand.getProjectId()))
            return;

        try {
            ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
            ServerAddon serverAddon = projectItem.getAddon(ServerAddon.class);
            for (ServerItem serverItem : serverAddon.getServers()) {
                if (serverItem.getId().compareTo(monitorUpdateCommand.getServerId()) == 0) {
                    for (Monitor thisMonitor : serverItem.getMonitors()) {
                        if (thisMonitor.getId().equalsIgnoreCase(monitorUpdateCommand.getMonitorId())) {
                            thisMonitor.setName(monitorUpdateCommand.getMonitorCredentials().name);
                            switch (monitorUpdateCommand.getMonitorCredentials().getServiceType()) {
                                case Windows: {
                                    break;
                                }
                                case IIS: {
                                    break;
                                }
                                case MSSQL: {
                                    break;
                                }
                                case Unix: {
                                    applyUnixCredentialsToMonitor(thisMonitor, (UnixCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case Apache: {
                                    applyApacheCredentialsToMonitor(thisMonitor, (ApacheCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case MySQL: {
                                    applyMySQLCredentials(thisMonitor, (MySqlCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case Oracle: {
                                    applyOreacleCredentials(thisMonitor, (OracleCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case JBoss: {
                                    applyAppServerCredentials(thisMonitor, (JBossCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case Tomcat: {
                                    applyAppServerCredentials(thisMonitor, (TomcatCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                case WebLogic: {
                                    applyAppServerCredentials(thisMonitor, (WebLogicCredentials) monitorUpdateCommand.getMonitorCredentials());
                                    break;
                                }
                                default: {
                                    //unknown service type
                                    return;
                                }
                            }
                            eventBus.postAsync( new MonitoringMonitorPropertyUpdateNotification(monitorUpdateCommand.getProjectId(),
                                    monitorUpdateCommand.getServerId(), monitorUpdateCommand.getMonitorId(), monitorUpdateCommand.getMonitorCredentials().name));
                            return;
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the scenario whose scene id the command names and announces the new profile with
     * post; commands for scenarios this controller does not own are ignored.
     */
    @Handler
    void handleProfileUpdate(ProfileUpdateCommand profileUpdateCommand) {
        if (!isMessageForMe(profileUpdateCommand.getSceneItemId())) return;

        updateScenario( findScenario(profileUpdateCommand.getSceneItemId()));
        eventBus.post(new ProfileUpdateNotification(profileUpdateCommand.getNewProfile()));
    }

    /**
     * Linear search of the facade's scenarios by scene item id; returns null when none matches,
     * which isMessageForMe and the profile handler use as the sign that a command belongs to
     * another test.
     */
    LoadScenario findScenario(final String scenarioId) {
        for (LoadScenario scenario : loadUITest.getLoadTestFacade().getScenarios()) {
            if (scenario.getSceneItem().getId().equals(scenarioId)) {
                return scenario;
            }
        }

        return null;
    }

    /**
     * Applies one profile property through the project builder and, only when it reports a change,
     * rebuilds the scenario and announces the change. The null result of findScenario serves as
     * the ownership filter, and a command without a profile or with an empty component id is
     * ignored.
     */
    @Handler
    void handleProfilePropertyUpdate(ProfilePropertyUpdateCommand command) {

        final LoadScenario loadScenario = findScenario(command.getSceneItemId());
        if( loadScenario == null )
            return;

        if( command.getProfile() != null && !command.getProfile().getComponentId().isEmpty())
        {
            final SceneItem sceneItem  = loadScenario.getSceneItem();
            ComponentItem profilesConponent  = sceneItem.getComponentById(command.getProfile().getComponentId());

            try {
                final boolean updated = projectBuilder.updateLoadProfileProperty(command, profilesConponent);
                if (updated) {
                    // Rebuilt so the values worked out from this one (a ramp's curve) follow it.
                    updateScenario(loadScenario);
                    eventBus.postAsync(new ProfilePropertyChangeNotification(command.getProfile(),   loadScenario.getSceneItem(),
                            command.getPropertyName(), command.getNewValue()));
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the builder is logged as a warning; the
                // scenario is not rebuilt and no notification is sent.
                log.warn(messages.get("unable.to.update.a.profile.property.properly"));
            }
        }
    }

    /**
     * Has no ownership filter: every controller passes the command to updateProjectProperty, and
     * the notification carries the command's own project item. Only a reported change is
     * announced; an IllegalArgumentException is logged instead.
     */
    @Handler
    void handleProjectPropertyUpdate(ProjectPropertyUpdateCommand cmd) {
        try {
            final boolean updated = projectBuilder.updateProjectProperty(cmd);
            if( updated )
                eventBus.postAsync(new ProjectPropertyChangeNotification(cmd.getProjectItem(), cmd.getPropertyName(), cmd.getNewValue()));

        } catch (IllegalArgumentException e) {
            log.warn(messages.get("unable.to.update.a.project.property.properly"));
        }
    }

    /**
     * Applies the scenario property straight to its scene item; unlike most handlers it neither
     * rebuilds the scenario nor posts a notification.
     */
    @Handler
    void handleScenarioPropertyUpdate(LoadScenarioUpdateCommand cmd) {
        if( !isMessageForMe(cmd.getScenario()) )
            return;

        projectBuilder.updateScenarioProperty(cmd, cmd.getScenario().getSceneItem());
    }

    @Handler
    void handleAddTargetCommand(AddTargetToScenarioCommand command) {
        if (!isMyProject(command.getProjectId()))
            return;

        // Test case targets are added as a new TestCaseLoadTarget built from the same test case
        // and scene id with an empty third argument; other target types are added as given.
        LoadTarget target = command.getLoadTarget();
        // Test case targets are added as a fresh copy of the given target
        if (target.getType().equals(TestCaseLoadTarget.TESTCASE_TARGET_TYPE))
        {
            TestCaseLoadTarget tcTarget = (TestCaseLoadTarget)command.getLoadTarget();
            target = new TestCaseLoadTarget(tcTarget.getTestCase(), tcTarget.getSceneId(), "");
        }

        command.getLoadScenario().addTarget(target);
        updateScenario(command.getLoadScenario());

        // The notification carries the target actually added, which for test case targets is the
        // new copy rather than the command's instance.
        eventBus.postAsync( new AddTargetToScenarioNotification(command.getProjectId(),
                command.getLoadScenario(), target));
    }


    /**
     * Removes every loop whose start or end target has the given target's id, announcing each with
     * post before it is removed. The index runs from the end so a removal never shifts an entry
     * not yet visited: with loops [A→B, B→C, C→D] and target B, index 2 is kept, then 1 and 0 are
     * removed.
     */
    void removeAllLoopsForTarget(String projectId, LoadScenario scenario, LoadTarget target) {
        if (scenario.getFlowContols().isEmpty()) return;

        for (int i = scenario.getFlowContols().size() - 1; i >= 0; i--) {
            LoadFlowContolIItem loopItem = scenario.getFlowContols().get(i);
            if( loopItem.getInitialTarget().getId().equals(target.getId()) || loopItem.getFinalTarget().getId().equals(target.getId()) ) {
                eventBus.post(new LoopRemovedNotification(projectId, scenario, loopItem.getId()));
                scenario.getFlowContols().remove(loopItem);
            }
        }
    }

    /**
     * Removes the target whose id matches the command, first deleting every loop attached to it so
     * no loop refers to a missing target, then rebuilds and announces the removal; the method
     * returns right after the first match.
     */
    @Handler
    void handleTargetRemovedCommand(RemoveTargetFromScenarioCommand command) {

        if (!isMyProject(command.getProjectId()))
            return;

        final List<LoadTarget> targets = command.getScenario().getLoadTargets();
        for(int i=0; i < targets.size(); i++) {
            final LoadTarget target = targets.get(i);
            if (target.getId().equals(command.getTargetComponentId())) {
                removeAllLoopsForTarget(command.getProjectId(), command.getScenario(), target);
                command.getScenario().getLoadTargets().remove(target);
                updateScenario(command.getScenario());

                eventBus.postAsync( new TargetRemovedNotification(command.getProjectId(), command.getScenario(),
                        command.getTargetComponentId()));
                return;
            }
        }
    }

    /**
     * Moves a target, then either finishes the move itself or hands it to UpdateScenarioDialog
     * when a loop would end up pointing forward.
     */
    @Handler
    void handleTargetMoveCommand(MoveTargetToPositionCommand command) {
        if (!isMyProject(command.getProjectId())) return;

        // Shift command target from current position to newIndex
        final List<LoadTarget> scenarioTargets = command.getScenario().getLoadTargets();
        for(LoadTarget target : scenarioTargets) {
            if (target.getId().equals(command.getTargetId())) {
                // The new index applies to the list after removal: with [A, B, C] and A moved to
                // 2, removal gives [B, C] and insertion gives [B, C, A]; a new index above the
                // shortened size throws IndexOutOfBoundsException. The break exits right after the
                // list changes.
                scenarioTargets.remove(target);
                scenarioTargets.add(command.getNewIndex(), target);
                break;
            }
        }

        // A loop normally runs from a later initial target back to an earlier final target. With a
        // loop from C (index 2) to A (index 0), moving C to 0 gives [C, A, B], indices 0 and 1, so
        // 0 < 1 opens the dialog. getCaseIndex returns -1 for a missing target, so a missing
        // initial with a present final also opens it. Only the first such loop is handled.
        boolean canRunAway = true;
        final List<LoadFlowContolIItem> flowControls = command.getScenario().getFlowContols();
        for(LoadFlowContolIItem flowControl : flowControls) {
            final int initTargetIndex = getCaseIndex(command.getScenario(), flowControl.getInitialTarget());
            final int finalTargetIndex = getCaseIndex(command.getScenario(), flowControl.getFinalTarget());
            if (initTargetIndex < finalTargetIndex) {
                FlatDialog updateScenarioDialog = new UpdateScenarioDialog(messages.get("UpdateScenarioDialog.Dialog.Title"),
                        messages.get("UpdateScenarioDialog.Dialog.Description"), "/loadui_ng/configure/targets/loops", command.getScenario(),
                        flowControl, command);
                updateScenarioDialog.setOkButtonLabel(messages.get("UpdateScenarioDialog.Buttons.Rotate"));
                updateScenarioDialog.setCancelButtonLabel(messages.get("UpdateScenarioDialog.Buttons.Delete"));
                updateScenarioDialog.setVisible(true);

                canRunAway = false;
                break;
            }
        }

        // When the dialog was opened, its handleOk or handleCancel does the rebuild and the move
        // notification instead, so this block must not also run.
        if( canRunAway ) {
            updateScenario(command.getScenario());
            eventBus.postAsync( new MoveTargetToPositionNotification(command.getProjectId(), command.getScenarioId(),
                    command.getTargetId(), command.getNewIndex()));
        }
    }

    /**
     * Removes the first loop whose id matches, rebuilds the scenario and announces the removal; an
     * unknown id changes nothing.
     */
    @Handler
    void handleLoopRemovedCommand(RemoveLoopFromScenarioCommand cmd) {
        if (!isMyProject(cmd.getProjectId())) return;

        List<LoadFlowContolIItem> loops = cmd.getScenario().getFlowContols();
        for (LoadFlowContolIItem loop : loops) {
            if (loop.getId().equals(cmd.getLoopComponentId())) {
                cmd.getScenario().getFlowContols().remove(loop);
                updateScenario(cmd.getScenario());
                eventBus.postAsync( new LoopRemovedNotification(cmd.getProjectId(), cmd.getScenario(),
                        cmd.getLoopComponentId()));
                return;
            }
        }
    }

    /**
     * Creates a scenario only when the license is valid and no test is running, in that order,
     * each refusal showing an error popup. The new scene takes the facade's duration as its "Time"
     * limit and its maximum run count as its "Samples" limit before it is registered with the
     * facade.
     */
    @Handler
    void handleCreateScenarioCommand(LoadScenarioCreateCommand command) {
        if (!isMyProject(command.getProjectId())) return;

        LoadTestFacade loadTestFacade = loadUITest.getLoadTestFacade();
        if (!licenseManagerService.isLicenseValid()) {
            UISupport.showErrorMessage(messages.get("unable.to.create.additional.scenarios.without.pro.license"));
            return;
        }
        if (loadTestFacade != null && loadTestFacade.isRunning()) {
            UISupport.showErrorMessage(messages.get("unable.add.new.scenario.while.a.loadui.test.is.running"));
            return;
        }

        SceneItem newScenario = loadUITest.getLoadTestFacade().getProjectItem().createScene(command.getScenarioName());
        if (newScenario != null) {
            newScenario.setLimit("Time", loadUITest.getLoadTestFacade().getDuration());
            newScenario.setLimit( "Samples", loadUITest.getLoadTestFacade().getMaxScenarioRun() );

            LoadScenario loadScenario = loadUITest.getLoadTestFacade().registerScenario(newScenario);
            // Keeps all scenarios on the generator type of the first one: if the first is
            // rate-based and the new one is not, the new one gets a fixed-rate profile, otherwise
            // a fixed-VU profile. When the new scenario is itself at index 0 the types match and
            // nothing is replaced.
            if (loadTestFacade.getScenarios().size() > 0) {
                LoadGeneratorType loadGeneratorType =
                        loadTestFacade.getScenarios().get(0).getLoadProfile().getType().getLoadGeneratorType();
                if (loadGeneratorType != loadScenario.getLoadProfile().getType().getLoadGeneratorType()) {
                    if (loadGeneratorType == LoadGeneratorType.RATE) {
                        loadScenario.setLoadProfile(new FixedRateProfileType().createLoadProfile(loadScenario));
                    } else {
                        loadScenario.setLoadProfile(new FixedVUProfileType().createLoadProfile(loadScenario));
                    }
                }
            }

            updateScenario(loadScenario);
            eventBus.postAsync( new LoadScenarioCreatedNotification(loadUITest.getLoadTestFacade().getProjectItem().getId(), newScenario.getId()));
        }
    }

    /**
     * Deletes each child scene whose id matches, unregisters it from the facade and announces it;
     * the loop does not stop at the first match.
     */
    @Handler
    void onLoadScenarioDeleteCommand(LoadScenarioDeleteCommand command) {
        if (!isMyProject(command.getProjectId()))
            return;

        for (SceneItem sceneItem : loadUITest.getLoadTestFacade().getProjectItem().getChildren()) {
            if (sceneItem.getId().equals(command.getScenarioId())) {
                sceneItem.delete();
                loadUITest.getLoadTestFacade().unregisterScenario(command.getScenarioId());
                eventBus.postAsync( new LoadScenarioDeletedNotification(command.getProjectId(), command.getScenarioId()));
            }
        }
    }

    /**
     * Builds a loop item with an empty id from the command's from and to targets, giving it the
     * loop count both as iteration count and as displayed count, appends it to the scenario's flow
     * controls, rebuilds and announces it. The filter looks up the scenario's own id among scene
     * item ids through findScenario.
     */
    @Handler
    void handleAddLoopCommand(AddLoopCommand command) {

        if (!isMessageForMe(command.getLoadScenario().getId()))
            return;

        LoadLoopFlowControlItem item = new LoadLoopFlowControlItem("");
        item.setInitialTarget(command.getFromLoadTarget());
        item.setFinalTarget(command.getToLoadTarget());
        item.setIterationCount(command.getLoopCount());
        // UI change
        item.setDisplayedIterationCount(command.getLoopCount());

        command.getLoadScenario().getFlowContols().add(item);
        updateScenario(command.getLoadScenario());

        eventBus.postAsync( new AddLoopNotification(command.getProjectId(), command.getLoadScenario(),
                command.getFromLoadTarget(), command.getToLoadTarget(), command.getLoopCount()));
    }

    /**
     * Updates only a LoadLoopFlowControlItem whose id matches, replacing its endpoints, both
     * counts and its disabled flag before rebuilding and announcing; other flow control kinds with
     * that id are skipped.
     */
    @Handler
    void handleUpdateLoopCommand(UpdateLoopCommand command) {
        if (! isMessageForMe(command.getScenario()))
            return;

        for (LoadFlowContolIItem loop : command.getScenario().getFlowContols()) {
            if (loop.getId().equals(command.getLoopId()) && loop instanceof LoadLoopFlowControlItem) {
                LoadLoopFlowControlItem loopItem = (LoadLoopFlowControlItem) loop;
                loopItem.setInitialTarget(command.getFromLoadTarget());
                loopItem.setFinalTarget(command.getToLoadTarget());
                loopItem.setIterationCount(command.getLoopCount());
                // UI change
                loopItem.setDisplayedIterationCount(command.getLoopCount());
                loopItem.setDisabled(command.getDisabled());
                updateScenario( command.getScenario());
                eventBus.postAsync( new UpdateLoopNotification(command.getScenario(), loop));
                return;
            }
        }
    }

    /**
     * Rebuilds the scenario from its current facade state and announces the scheduler change; this
     * handler itself changes no scheduler value.
     */
    @Handler
    void handleSchedulerUpdateCommand(SchedulerUpdateCommand command) {
        if (!isMessageForMe(command.getLoadScenario()))
            return;

        updateScenario( command.getLoadScenario());
        eventBus.postAsync( new SchedulerUpdateNotification(command.getLoadScenario()));
    }

    /**
     * Has no project check; the facade lookup by canvas id returns null for scenarios of other
     * tests. At the first test case target whose test case id matches the removed one, it clears
     * that target's test case and removes the whole scenario through the utilities, then stops
     * looking.
     */
    @Handler
    void onTestCaseRemoved(TestCaseRemovedNotification notification) {
        LoadTestFacade facade = loadUITest.getLoadTestFacade();
        LoadScenario scenario = facade.getScenarioById(notification.getCanvasId());
        if (scenario != null) {
            String testCaseId = notification.getTestCase().getId();

            for (LoadTarget target : scenario.getLoadTargets()) {
                if (target.getType().equals(TestCaseLoadTarget.TESTCASE_TARGET_TYPE)) {
                    TestCaseLoadTarget loadTarget = (TestCaseLoadTarget) target;
                    WsdlTestCase testCase = loadTarget.getTestCase();
                    if (testCase != null && testCase.getId().equals(testCaseId)) {
                        //target test case removed from project, but it is still aligned with this scenario
                        loadTarget.setupTestCase( null );
                        loadUITestUtils.removeScenario(facade, notification.getCanvasId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Once the facade has no scenarios left, for example after onTestCaseRemoved removed the last
     * one, the whole load test model item is removed.
     */
    @Handler
    public void onTestCasesRemoved( TestCasesRemovedNotification notification )
    {
        if( isMyProject(notification.getProjectItem().getId()))
        {
            LoadTestFacade facade = loadUITest.getLoadTestFacade();
            if (facade.getScenarios().size() == 0) {
                loadUITestUtils.removeLoadTest( facade.getLoadTestModelItem() );
            }
        }

    }

    /**
     * Copies one scheduler value selected by property name, casting it to the type the setter
     * expects; a name with no case is ignored, and a value of another type, such as an Integer for
     * "startAt", throws ClassCastException.
     */
    private void updateSchedulerProperty(SchedulerPropertyUpdateCommand command) {
        final ScenarioScheduler scheduler = command.getLoadScenario().getScenarioScheduler();
        switch( command.getPropertyName() ) {
            case "singleRun":
                scheduler.setSingleRun((Boolean) command.getPropertyValue() );
                break;
            case "startAt":
                scheduler.setStartAt((Long) command.getPropertyValue() );
                break;
            case DURATION:
                scheduler.setDuration((Long) command.getPropertyValue() );
                break;
            case "defaultMode":
                scheduler.setDefaultMode((Boolean) command.getPropertyValue() );
                break;
            case "timeUnit":
                scheduler.setTimeUnit( (ScenarioScheduler.SchedulerTimeUnit) command.getPropertyValue() );
                break;
        }
    }
    /**
     * The value must be applied before updateScenario so the rebuilt scene sees it; the
     * notification echoes the command's name and value.
     */
    @Handler
    void handleSchedulerPropertyUpdate(SchedulerPropertyUpdateCommand command) {
        if (!isMessageForMe(command.getLoadScenario()))
            return;

        updateSchedulerProperty(command);
        updateScenario( command.getLoadScenario() );
        eventBus.postAsync( new SchedulerPropertyChangeNotification(command.getLoadScenario(), command.getPropertyName(),
                command.getPropertyValue()));

    }


    /**
     * A scenario is ours exactly when findScenario finds its scene item id among this facade's
     * scenarios.
     */
    private boolean isMessageForMe(LoadScenario affectedScenario) {
        return isMessageForMe( affectedScenario.getSceneItem().getId() );
    }

    private boolean isMessageForMe( String affectedScenarioId) {
        if (findScenario(affectedScenarioId) != null)
            return true;

        return false;
    }

    /**
     * Compares ids with equals, so a null id from the command is treated as another project.
     */
    private boolean isMyProject(String uiTestProjectId) {
        ProjectItem projectItem = loadUITest.getLoadTestFacade().getProjectItem();
        return projectItem.getId().equals(uiTestProjectId);
    }

    /**
     * Finds a target's position by equals rather than by id, returning -1 when it is absent: with
     * [A, B, C] and C the result is 2.
     */
    private int getCaseIndex(LoadScenario scenario, LoadTarget loadTarget) {
        int result = -1;
        final List<LoadTarget> scenarioTargets = scenario.getLoadTargets();
        int index = 0;
        for(LoadTarget target : scenarioTargets) {
            if (target.equals(loadTarget)) {
                result = index;
                break;
            }
            index++;
        }
        return result;
    }

    /**
     * Converts the facade scenario into a component blueprint and lets the project builder build
     * or update the scene's component chain to match it. Synchronized on the controller, so two
     * rebuilds from different threads never run at once. The facade duration is then overwritten
     * with this scenario's duration, whatever another scenario set before.
     */
    public synchronized void updateScenario( LoadScenario scenario )
    {
        LoadTestFacade facade = loadUITest.getLoadTestFacade();
        ComponentBuilder sceneBuilder = facadeConverter.buildScene(scenario);
        ComponentBlueprint sceneComponents = sceneBuilder.build();
        projectBuilder.buildOrUpdateComponentChain(scenario.getSceneItem(), sceneComponents);
        facade.setDuration( scenario.getDuration() );
    }

    /**
     * Counterpart of the registration in the constructor; after it this controller receives no
     * further commands.
     */
    public void release() {
        eventBus.unregister(this);
    }

    /**
     * Shown when a target move leaves a loop pointing forward. OK, labelled Rotate, reverses the
     * loop; cancel, labelled Delete, removes it. The dialog uses the outer controller's
     * updateScenario.
     */
    protected class UpdateScenarioDialog extends FlatDialog {
        /**
         * Inside the dialog this field shadows the controller's messages field.
         */
        private final MessageSupport messages = MessageSupport.getMessages(UpdateScenarioDialog.class);

        private LoadScenario scenario;
        private String description;
        private LoadFlowContolIItem flowControl;
        private MoveTargetToPositionCommand command;

        /**
         * The description is kept as well as passed to FlatDialog because buildContent shows it as
         * the dialog's only content.
         */
        public UpdateScenarioDialog(String title, String description, String helpUrl, LoadScenario scenario,
                                    LoadFlowContolIItem flowControl, MoveTargetToPositionCommand command) {
            super( title, description, helpUrl, true);
            this.scenario = scenario;
            this.flowControl = flowControl;
            this.description = description;
            this.command = command;
        }

        /**
         * The base init runs first; resizing is switched off only afterwards.
         */
        @Override
        protected synchronized void init() {
            super.init();
            setResizable( false );
        }

        /**
         * Gives each component of the inherited buttons container a preferred size of 150 by 24
         * pixels, returning early when the container is missing.
         */
        protected void modifyButtons() {
            if (buttons == null || buttons.getComponents() == null) return;

            for (int i = 0; i < buttons.getComponents().length; i++) {
                buttons.getComponent(i).setPreferredSize(new Dimension(150, 24));
            }
        }

        /**
         * The content is a single label holding the description inside a MigLayout panel.
         */
        protected Component buildContent() {
            JPanel contentPanel = new JPanel(new MigLayout());
            JLabel label = new JLabel(description);
            contentPanel.add(label);
            return contentPanel;
        }

        /**
         * Rotate: for a loop item, posts a remove command for the old loop and then an add command
         * with start and end swapped, using the displayed iteration count. A loop from C back to A
         * becomes a loop from A to C. Both commands reach the outer controller's own handlers.
         * Then it rebuilds and posts the move notification.
         */
        protected boolean handleOk() {
            LoadTarget initialTarget = flowControl.getInitialTarget();
            LoadTarget finalTarget = flowControl.getFinalTarget();
            LoadLoopFlowControlItem flowLoop = null;
            if (flowControl instanceof LoadLoopFlowControlItem) {
                flowLoop = (LoadLoopFlowControlItem) flowControl;
            }
            if (flowLoop != null) {
                eventBus.post(new RemoveLoopFromScenarioCommand(command.getProjectId(), scenario, flowControl.getId()));
                eventBus.post(new AddLoopCommand(command.getProjectId(), scenario, finalTarget, initialTarget, flowLoop.getDisplayedIterationCount()));
            }

            updateScenario(scenario);
            eventBus.post(new MoveTargetToPositionNotification(command.getProjectId(), command.getScenarioId(),
                    command.getTargetId(), command.getNewIndex()));

            return true;
        }

        /**
         * Delete: removes the loop from the scenario only when its facade has an RAProject, then
         * rebuilds and posts the move and loop-removed notifications, whether or not the removal
         * branch ran. Project and scenario ids here come from the scenario's facade rather than
         * from the command.
         */
        protected boolean handleCancel() {
            if (scenario.getLoadTestFacade().getRAProject() != null) {
                List<LoadFlowContolIItem> loops = scenario.getFlowContols();
                for (LoadFlowContolIItem loop : loops) {
                    if (loop.getId().equals(flowControl.getId())) {
                        scenario.getFlowContols().remove(loop);
                        break;
                    }
                }
            }

            updateScenario(scenario);
            eventBus.post(new MoveTargetToPositionNotification(scenario.getLoadTestFacade().getProjectId(),
                    scenario.getId(), command.getTargetId(), command.getNewIndex()));
            eventBus.post(new LoopRemovedNotification(scenario.getLoadTestFacade().getProjectId(), scenario,
                    flowControl.getId()));

            return true;
        }
    }
}
