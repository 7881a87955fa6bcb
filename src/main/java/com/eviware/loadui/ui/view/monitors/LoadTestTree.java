/*
 * Builds a checkbox tree snapshot of the workspace: one root node, one node per loaded project,
 * and one leaf per load test of that project, shown inside the scroll pane. The content is read
 * only once, at construction, so projects or tests added later do not appear. A custom renderer
 * chooses the icon and text from the type of each node's user object.
 */
package com.eviware.loadui.ui.view.monitors;

import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.CommonJScrollPane;
import com.jidesoft.swing.CheckBoxTree;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays the loaded projects of this soapUI session and the load tests for
 * any of them in a flat tree view. The test items are represented as
 * checkboxes for selecting multiple probably from different projects.
 * 
 */
public class LoadTestTree extends CommonJScrollPane {
	/**
	 * Text for the root row, read by ProjectsRoot.getName each time the root is rendered.
	 */
	private String rootTitle = null;
	private CheckBoxTree tree;

	public LoadTestTree(String rootTitle) {
		this.rootTitle = rootTitle;
		initialize();
	}

	private void initialize() {

		tree = new CheckBoxTree(getTreeContent()) {
		};
		// Allows checking or selecting rows that are not next to each other, such as tests from
		// different projects.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// getRowCount is read on every pass and grows as rows expand, so expanding the root adds
		// the project rows, which the loop then reaches and expands too.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		tree.setCellRenderer(getCellRenderer());
		setViewportView(tree);
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	/**
	 * Gets the tree component that displays the list of loaded test.
	 * 
	 * @return The tree component.
	 */
	public CheckBoxTree getTree() {
		return tree;
	}

	/**
	 * The root wraps a ProjectsRoot marker so the renderer can tell it apart from projects and
	 * tests; subclasses may override this to supply other content.
	 */
	protected DefaultMutableTreeNode getTreeContent() {
		DefaultMutableTreeNode rootItem = new DefaultMutableTreeNode(new ProjectsRoot());
		for (Project projectItem : ApplicationEnvironment.getWorkspace().getProjectList()) {
			DefaultMutableTreeNode projectNode = new DefaultMutableTreeNode(projectItem);
			for (LoadTestModelItem item : projectItem.getLoadUITestList()) {
				// allowsChildren is false, which marks each load test as a leaf.
				DefaultMutableTreeNode loadTestNode = new DefaultMutableTreeNode(item, false);
				projectNode.add(loadTestNode);
			}
			rootItem.add(projectNode);
		}
		return rootItem;
	}

	/**
	 * @return an instance of this tree's custom renderer
	 */
	public TreeCellRenderer getCellRenderer() {
		// Each call returns a new renderer with its own label.
		return new CellRenderer();
	}

	/**
	 * One JLabel is reused for every cell and returned in place of the renderer itself. As a
	 * result the selected, expanded and focus arguments do not change the row's appearance.
	 */
	private class CellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

		private JLabel label;

		public CellRenderer() {
			label = new JLabel();
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			// This cast relies on every node being a DefaultMutableTreeNode, which getTreeContent
			// ensures.
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

			if (userObject instanceof Project) {
				Project project = (Project) userObject;
				label.setIcon(project.getIcon());
				label.setText(project.getName());
				label.setBackground(tree.getBackground());
			} else if (userObject instanceof LoadTestModelItem) {
				LoadTestModelItem item = (LoadTestModelItem) userObject;
				label.setIcon(item.getIcon());
				label.setText(item.getName());
			} else if (userObject instanceof ProjectsRoot) {
				ProjectsRoot root = (ProjectsRoot) userObject;
				label.setIcon(root.getIcon());
				label.setText(root.getName());
			} else {
				// Any other user object is shown as the node's string form, with no icon.
				label.setIcon(null);
				label.setText(value + "");
			}

			return label;
		}
	}

	/**
	 * Marker user object for the root row. getIcon returns null, so the root is shown as text
	 * only.
	 */
	protected class ProjectsRoot {

		public ProjectsRoot() {
		}

		protected String getName() {
			// Reads the enclosing tree's title, so the value is taken when the row is drawn.
			return rootTitle;
		}

		protected ImageIcon getIcon() {
			return null;
		}

	}

}
