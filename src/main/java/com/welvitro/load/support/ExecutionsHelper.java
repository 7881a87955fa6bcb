/*
 * Collects the executions whose project id matches a given project item, and orders them newest
 * first by reading each label as a yyyy-MM-dd HH:mm:ss timestamp. It can also ask the execution
 * manager to reload its executions.
 */
package com.welvitro.load.support;

import com.eviware.loadui.api.model.ProjectItem;
import com.eviware.loadui.api.statistics.ProjectExecutionManager;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.api.statistics.store.ExecutionManager;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Singleton
public class ExecutionsHelper {

    private final ExecutionManager executionManager;
    private final ProjectExecutionManager projectExecutionManager;

    /**
     * Joda formatters are immutable, so this single instance can be shared by every comparison.
     */
    private final DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    @Inject
    public ExecutionsHelper(ExecutionManager executionManager, ProjectExecutionManager projectExecutionManager) {
        this.executionManager = executionManager;
        this.projectExecutionManager = projectExecutionManager;
    }

    /**
     * A null project item yields an empty list rather than an exception; the list is newly built
     * on each call.
     */
    public List<Execution> getSortedExecutions(ProjectItem projectItem) {
        List<Execution> list = new ArrayList<>();
        if (projectItem != null) {
            for (Execution ex : executionManager.getExecutions()) {
                if (projectExecutionManager.getProjectId(ex).equals(projectItem.getId())) {
                    list.add(ex);
                }
            }
        }

        // Newest first by the date in the label; labels that are not dates are compared as text
        Collections.sort(list, new Comparator<Execution>() {
            @Override
            public int compare(Execution o1, Execution o2) {
                // If either label fails to parse, both are compared as plain text in ascending
                // order.
                try {
                    DateTime date1 = format.parseDateTime(o1.getLabel());
                    DateTime date2 = format.parseDateTime(o2.getLabel());
                    // The arguments are swapped to sort descending: a label at 10:00:00 sorts
                    // before one at 09:00:00 on the same day.
                    return date2.compareTo(date1);
                } catch (Exception e) {
                    return o1.getLabel().compareTo(o2.getLabel());
                }
            }
        });

        return list;
    }

    /**
     * Lists already returned are not refreshed; call getSortedExecutions again after reloading.
     */
    public void reloadExecutions() {
        executionManager.reloadExecutions();
    }
}
