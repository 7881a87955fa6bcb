/*
 * A Swing panel that wraps a JIDE Chart, showing a sliding time window over a list of chart
 * models, with a horizontal scroll bar, zoom by wheel or popup menu, point tooltips, a legend
 * below and an off-screen image export. The x axis range is always set to [scroll position, scroll
 * position + visiblePointsCount], while pointsCount holds the largest time any model has reported
 * and sets the scroll bar maximum. addPointToModel may move the window when auto-scrolling, grows
 * pointsCount and then resyncs the bar; the zoom methods change visiblePointsCount and go through
 * zoomChanged, which moves the x range and the bar and notifies zoom listeners. While
 * updateScrollbar runs, a flag makes adjustmentValueChanged ignore the bar's own events.
 * getChartImage builds a separate Chart from copies of the visible models' points, so the
 * on-screen chart is not changed by an export.
 */
package com.eviware.loadui.ui.view.chart;

import com.eviware.loadui.ui.utils.EventsHelper;
import com.eviware.loadui.ui.view.chart.actions.ResetZoomChartAction;
import com.eviware.loadui.ui.view.chart.actions.WholeChartZoomAction;
import com.eviware.loadui.ui.view.chart.actions.ZoomInChartAction;
import com.eviware.loadui.ui.view.chart.actions.ZoomOutChartAction;
import com.eviware.loadui.util.ColorUtil;
import com.eviware.soapui.support.UISupport;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.annotation.AutoPositionedLabel;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.render.DefaultPointRenderer;
import com.jidesoft.chart.render.SphericalPointRenderer;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.welvitro.loadui.view.chart.LoadUIChartLegend;
import com.welvitro.ready.core.Logging;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LoadUIChart extends JPanel implements AdjustmentListener {
    public static final int AXIS_STEP_VALUE = 7;
    public final Chart chart;
    /**
     * Positions in this list are the indexes passed to vertAxis.setAxisVisible and
     * legend.setSelected, so a model's list index is also its axis and legend index.
     */
    public final List<LoadUIChartModel> models = new ArrayList<LoadUIChartModel>();
    public final LoadUIChartVerticalAxis vertAxis;
    /**
     * Read once at construction because the dismiss delay is global to ToolTipManager; it is
     * raised while hovering a point and restored to this value afterwards.
     */
    private final int defaultDismissTimeout = ToolTipManager.sharedInstance().getDismissDelay();
    private final LoadUIChartLegend legend;
    private final Axis xAxis;
    private final Axis yAxis;
    private final JScrollBar scrollBar;
    /**
     * Filled by storeVisibility and read by restoreVisibility; models are matched by name, so
     * every model sharing a hidden name is hidden again.
     */
    private final List<String> hiddenModels = new ArrayList<>();
    /**
     * Width of the x window in time units; above twice the default, models are told to hide their
     * points.
     */
    public int visiblePointsCount = 0;
    public JPopupMenu popupMenu;
    private List<LoadUIChartZoomChangeListener> zoomListeners = new ArrayList<>();
    /**
     * Last scroll value reached by auto-scrolling or zooming; needScroll compares the bar against
     * it to tell whether the user has scrolled back to the left.
     */
    private int prevScrollPosition = 0;
    private int defaultVisiblePointsCount = 0;
    /**
     * One fifth of the initial window, for example 60 gives 12; integer division makes it 0 for
     * windows under 5.
     */
    private int zoomStep = 0;
    private boolean wholeChart = false;
    /**
     * Largest getMaxTime of any model, cast to int; it is the scroll bar maximum and the zoom-out
     * limit.
     */
    private int pointsCount = 0;
    private JCheckBoxMenuItem wholeChartMenuItem;
    private boolean singleAxisMode = false;
    private boolean scrollBarInUpdateMode = false;

    /**
     * Creates Chart with a legend that is not grouped by categories
     *
     * @param visiblePointsCount Count of points which are visible at a time
     */

    public LoadUIChart(String chartTitle, int visiblePointsCount) {
        // Delegates with no category grouping and no category icon.
        this(chartTitle, visiblePointsCount, false, null);
    }

    /**
     * Creates Chart
     */
    public LoadUIChart(String chartTitle, int visiblePointsCount, boolean legendByCategories, Icon categoryIcon) {
        super(new BorderLayout());
        defaultVisiblePointsCount = visiblePointsCount;
        // No models exist yet, so this only stores the count; defaultVisiblePointsCount is set
        // first because setVisiblePointsCount compares against it.
        setVisiblePointsCount(visiblePointsCount);
        zoomStep = visiblePointsCount / 5;

        try {
            chart = new Chart();
        } catch (Throwable t) {
            // The failure is logged and then rethrown, so construction still fails.
            Logging.logError(t);

            throw t;
        }
        chart.setAnimateOnShow(false);

        legend = new LoadUIChartLegend(this, legendByCategories, categoryIcon);
        JPanel legendPanel = new JPanel(new BorderLayout());

        add(legendPanel, BorderLayout.SOUTH);
        legendPanel.add(legend, BorderLayout.SOUTH);

        chart.setPointRenderer(new SphericalPointRenderer());

        JPanel clientPanel = new JPanel(new BorderLayout());
        add(clientPanel, BorderLayout.CENTER);
        xAxis = new Axis(new NumericRange(0, visiblePointsCount));
        xAxis.setTickFont(getDefaultFont(0.9d));

        chart.setXAxis(xAxis);

        // The chart's own y axis is hidden; each model instead gets a vertical axis from vertAxis
        // in createModel.
        yAxis = new Axis(new NumericRange(0, 7000));
        chart.setYAxis(yAxis);

        yAxis.setVisible(false);

        vertAxis = new LoadUIChartVerticalAxis(this, clientPanel);

        JPanel chartPanel = new JPanel(new BorderLayout());
        clientPanel.add(chartPanel, BorderLayout.CENTER);

        chartPanel.add(chart, BorderLayout.CENTER);

        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        chartPanel.add(scrollBar, BorderLayout.SOUTH);
        scrollBar.addAdjustmentListener(this);

        // Must run after scrollBar is created: it resets counters and sizes the bar for the
        // initial empty window.
        clear(false);
        chart.addMouseMotionListener(new MouseMotionListener() {
                    @Override
                    public void mouseMoved(MouseEvent e) {
                        checkTooltip();
                    }

                    @Override
                    public void mouseDragged(MouseEvent e) {
                        checkTooltip();
                    }

                    private void checkTooltip() {
                        Chartable cp = LoadUIChart.this.chart.getCurrentChartPoint();

                        // Only LoadUIChartPoint instances have a hint; over one the dismiss delay
                        // is raised so the tooltip stays, anywhere else the tooltip is removed and
                        // the delay restored.
                        if (cp != null && cp instanceof LoadUIChartPoint) {
                            setTooltipHideTimeout();
                            LoadUIChart.this.chart.setToolTipText(((LoadUIChartPoint) cp).getPointHint());
                        } else {
                            resetTooltipHideTimeout();
                            LoadUIChart.this.chart.setToolTipText(null);
                        }
                    }
                }
        );
        chart.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Mouse presses are passed on to the parent component through EventsHelper.
                EventsHelper.dispatchMoseEventToParent(chart, e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                resetTooltipHideTimeout();
            }
        });
        chart.addMouseWheelListener(new MouseWheelListener() {

                    @Override
                    public void mouseWheelMoved(MouseWheelEvent e) {
                        // A positive rotation, toward the user, zooms in; a negative one zooms
                        // out, each only when allowed.
                        if (e.getWheelRotation() > 0) {
                            if (allowZoomIn()) {
                                zoomIn();
                            }
                        } else if (allowZoomOut()) {
                            zoomOut();
                        }
                    }
                }
        );
        popupMenu = new JPopupMenu();
        wholeChartMenuItem = new JCheckBoxMenuItem(new WholeChartZoomAction(this));
        popupMenu.add(wholeChartMenuItem);
        popupMenu.add(new ZoomInChartAction(this));
        popupMenu.add(new ZoomOutChartAction(this));
        popupMenu.add(new ResetZoomChartAction(this));

        popupMenu.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The check box is resynced with wholeChart each time the menu opens, because
                // setWholeChart can be called from elsewhere; zoom listeners are then notified.
                wholeChartMenuItem.setSelected(LoadUIChart.this.wholeChart);
                notifyOnZoomChanged();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        chart.setComponentPopupMenu(popupMenu);
        // This replaces the SphericalPointRenderer set earlier, so the default renderer is the one
        // in effect.
        chart.setPointRenderer(new DefaultPointRenderer());
    }

    /**
     * Works in three stages: a legend image is measured and drawn, a new Chart is built from the
     * visible models for the height left above it, and both are painted into one RGB image of
     * imageWidth by imageHeight.
     */
    public Image getChartImage(int imageWidth, int imageHeight, boolean isProVersion) {
        int TEXT_OFFSET = 5;
        int ITEMS_OFFSET = 10;

        BufferedImage legendImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = legendImage.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, legendImage.getWidth(), legendImage.getHeight());
        graphics.setFont(getDefaultFont(1.2d));
        int legendWidth = 0;
        for (LoadUIChartModel model : models) {
            if (model.getVisible()) {
                // The first pass only measures name widths plus both offsets, to center a single
                // legend row; icon widths are not included here.
                legendWidth = legendWidth + graphics.getFontMetrics().stringWidth(model.getName()) + TEXT_OFFSET + ITEMS_OFFSET;
            }
        }

        // For example an 800 wide image with a 300 wide legend starts at x = 250; a legend wider
        // than the image starts at 0.
        int xOffset = (imageWidth - legendWidth) / 2;
        if (xOffset < 0) {
            xOffset = 0;
        }

        int yOffset = 0;
        int textHeight = graphics.getFontMetrics().getHeight();

        final int yDelta = textHeight + (TEXT_OFFSET * 2);
        for (LoadUIChartModel model : models) {
            if (model.getVisible()) {
                Icon icon = ColorUtil.getColorIcon(model.getColor());
                int itemWidth = icon.getIconWidth() + TEXT_OFFSET +
                        graphics.getFontMetrics().stringWidth(model.getName());
                // Wrapping happens only when xOffset is above 0, so an item wider than the image
                // is still drawn at the start of its own row.
                if (xOffset > 0 && xOffset + itemWidth > imageWidth) {
                    xOffset = 0;
                    yOffset += yDelta;
                }
                icon.paintIcon(this, graphics, xOffset, yOffset + TEXT_OFFSET);
                xOffset = xOffset + icon.getIconWidth() + TEXT_OFFSET;
                graphics.setColor(Color.black);
                graphics.drawString(model.getName(), xOffset, yOffset + textHeight);
                xOffset = xOffset + graphics.getFontMetrics().stringWidth(model.getName()) + ITEMS_OFFSET;
            }
        }

        // yOffset is the top of the last row, so the legend height is one row step per row.
        final int legendHeight = yOffset + yDelta;

        int chartHeight = imageHeight - legendHeight;
        Chart chart = new Chart(new Dimension(imageWidth, chartHeight));
        chart.setAnimateOnShow(false);

        double chartTimeDuration = 0;
        int axisIndex = 0;
        // Starting at 1 keeps the shared axis maximum above 0 even when every model's maximum is
        // 0.
        double wholeChartMaximumValue = 1d;

        if (singleAxisMode) {
            for (LoadUIChartModel model : models) {
                if (model.getVisible()) {
                    wholeChartMaximumValue = Math.max(wholeChartMaximumValue, model.getMaximumValueInWholeDuration());
                }
            }
        }
        for (LoadUIChartModel model : models) {
            if (model.getVisible()) {
                // In single axis mode every visible model gets the same range; otherwise each axis
                // runs from 0 to that model's own maximum over the whole duration.
                double maxValue = singleAxisMode ? wholeChartMaximumValue : model.getMaximumValueInWholeDuration();
                // A maximum of 0 would give an empty 0..0 axis, so it is widened to 0..1.
                if (maxValue == 0) {
                    maxValue = 1d;
                }
                Axis yAxis = new NumericAxis(0d, maxValue);
                if (!singleAxisMode) {
                    yAxis.setLabel(new AutoPositionedLabel(model.getName()));
                }
                if (model.isAxisRightAligned()) {
                    yAxis.setPlacement(AxisPlacement.TRAILING);
                }
                // The first visible model's axis becomes the primary y axis; in single axis mode
                // axes after the second are not added with addYAxis, though their models are still
                // added against them.
                if (axisIndex == 0) {
                    chart.setYAxis(yAxis);
                } else if (!singleAxisMode || axisIndex < 2) {
                    chart.addYAxis(yAxis);
                }
                DefaultChartModel clonedModel = new DefaultChartModel();
                for (LoadUIChartModel.ChartPoint point : model.getPoints()) {
                    clonedModel.addPoint(point.getTime(), point.getValue());
                    // The x axis of the image spans to the latest point time across all visible
                    // models.
                    chartTimeDuration = Math.max(chartTimeDuration, point.getTime());
                }
                ChartStyle style = new ChartStyle(model.getColor());
                style.setLinesVisible(true);
                style.setLineWidth(3);
                chart.addModel(clonedModel, yAxis);
                chart.setStyle(clonedModel, style);

                long sla = model.getSLA();
                // The SLA is drawn as a dashed horizontal line, 10 on and 5 off, from 0 to
                // pointsCount on a hidden axis. That axis has the same range as the model's axis
                // in this image.
                if (isProVersion && sla > 0) {
                    Axis slaAxis = new NumericAxis(0d, maxValue);
                    chart.addYAxis(slaAxis);
                    DefaultChartModel slaModel = new DefaultChartModel();
                    slaModel.addPoint(0, sla);
                    slaModel.addPoint(pointsCount, sla);
                    ChartStyle slaStyle = new ChartStyle(model.getColor());
                    slaStyle.setLinesVisible(true);
                    slaStyle.setPointsVisible(false);
                    slaStyle.setLineWidth(1);
                    slaStyle.setLineStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND, 10f, new float[]{10f, 5f}, 0f));

                    chart.addModel(slaModel, slaAxis);
                    chart.setStyle(slaModel, slaStyle);
                    slaAxis.setVisible(false);
                }
                axisIndex++;
            }
        }

        // With no points in any visible model the x axis falls back to 0..pointsCount.
        if (chartTimeDuration == 0) {
            chartTimeDuration = pointsCount;
        }
        chart.setXAxis(new NumericAxis(0d, chartTimeDuration));
        // chartHeight + legendHeight equals imageHeight, so the result has the requested size.
        BufferedImage image = new BufferedImage(imageWidth, chartHeight + legendHeight, BufferedImage.TYPE_INT_RGB);
        graphics = image.getGraphics();
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        chart.print(graphics);
        // The chart is printed first and the legend image is pasted below it at y = chartHeight.
        graphics.drawImage(legendImage, 0, chartHeight, null);
        graphics.dispose();
        return image;

    }

    public boolean getWholeChart() {
        return wholeChart;
    }

    /*
     * when entire chart set to true adjust visible points count to pointsCount
     * or if pointsCount is less then defaultVisiblePointsCount then revert to
     * default value
     */
    public void setWholeChart(boolean value) {
        // Acts only on a change. Enabling with more points than the default window widens the
        // window to all points and scrolls to 0; otherwise resetZoom runs, and when the window
        // differs from the default its own setWholeChart(false) call clears the flag again.
        if (value != wholeChart) {
            wholeChart = value;
            if (!wholeChart) {
                resetZoom();
            } else {
                if (pointsCount > defaultVisiblePointsCount) {
                    setVisiblePointsCount(pointsCount);
                    updateScrollbar(0, true);
                    zoomChanged(false);
                } else {
                    resetZoom();
                }
            }
        }
    }

    /**
     * Also switches points off on every model once the window exceeds twice the default, for
     * example above 120 with a default of 60, and back on below that.
     */
    private void setVisiblePointsCount(int value) {
        this.visiblePointsCount = value;
        for (LoadUIChartModel model : models) {
            if (visiblePointsCount > defaultVisiblePointsCount * 2) {
                model.hidePoints();
            } else {
                model.showPoints();
            }

        }
    }

    private void setTooltipHideTimeout() {
        // 60000 ms keeps a point's tooltip up for one minute while the mouse stays on it.
        ToolTipManager.sharedInstance().setDismissDelay(60000);
    }

    private void resetTooltipHideTimeout() {
        ToolTipManager.sharedInstance().setDismissDelay(defaultDismissTimeout);
    }

    /**
     * With removeModels the models are disposed and dropped; otherwise they are kept and only
     * emptied. Either way the window returns to its default width at position 0.
     */
    public void clear(boolean removeModels) {
        if (removeModels) {
            for (LoadUIChartModel model : models) {
                model.dispose();
            }
            models.clear();
        }
        for (LoadUIChartModel model : models) {
            model.clear();
        }

        prevScrollPosition = 0;
        pointsCount = 0;
        setVisiblePointsCount(defaultVisiblePointsCount);
        // The legend is refreshed only when models were removed and it had items.
        if (removeModels && legend.hasItems()) {
            refreshLegend();
        }
        // This setValue runs outside updateScrollbar, so adjustmentValueChanged fires and moves
        // the x range back to start at 0.
        scrollBar.setValue(0);
        updateScrollbar(0, true);
    }

    /**
     * Shift displayed part of chart if the position of a scrollbar changed
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Values set by updateScrollbar are skipped so that auto-scroll does not move the x range
        // a second time.
        if (scrollBarInUpdateMode) {
            return;
        }
        int position = e.getValue();
        setDisplayedChartPoins(position, position + visiblePointsCount);
    }

    /**
     * After the x range changes, every model's axis maximum is recalculated for the new window
     * without refreshing legend or axis visibility.
     */
    private void setDisplayedChartPoins(int position, int rangeEnd) {
        xAxis.setRange(position, rangeEnd);
        updateAxesAndPoints(true);
    }

    /**
     * Creates a chart model with the given name, description, category and color.
     * <p/>
     * If needRefreshLegend is true then the legend is refreshed before returning.
     */
    public LoadUIChartModel createModel(String name, String description, String category, Color color, long axesGroupIndex, boolean needRefreshLegend) {
        // The vertical axis is created before the model is appended, so both end up at matching
        // positions in vertAxis and models.
        LoadUIChartVerticalAxis.LoadUIChartAxis axis = vertAxis.createAxis(name, color);
        LoadUIChartModel model = new LoadUIChartModel(this, name, description, category, axis, color, axesGroupIndex);
        models.add(model);
        if (needRefreshLegend) {
            refreshLegend();
        }
        return model;
    }

    /**
     * Same as the full overload with a null category.
     */
    public LoadUIChartModel createModel(String name, String description, Color color, long axesGroupIndex, boolean needRefreshLegend) {
        return createModel(name, description, null, color, axesGroupIndex, needRefreshLegend);
    }

    public void refreshLegend() {
        legend.refresh();
    }

    /**
     * Save information on visibility of every chart model
     */
    public void storeVisibility() {
        // Rebuilt from scratch on each call, so only models hidden at this moment are remembered.
        hiddenModels.clear();
        for (LoadUIChartModel model : models) {
            if (!model.getVisible()) {
                hiddenModels.add(model.getName());
            }
        }
    }

    /**
     * Restore visibility of chart models.
     */
    public void restoreVisibility() {
        // Only hides: models whose names were not stored keep their current visibility rather than
        // being made visible.
        int modelIndex = 0;
        for (LoadUIChartModel model : models) {
            if (hiddenModels.indexOf(model.getName()) != -1) {
                setModelVisible(modelIndex, false);
            }
            modelIndex++;
        }
    }

    public List<LoadUIChartModel> getChartModes() {
        return models;
    }

    public int getModelCount() {
        return models.size();
    }

    public LoadUIChartModel getChartModelAt(int index) {
        return models.get(index);
    }

    /**
     * Set the model name. If legend exists then its refresh needed.
     */
    public void setModelName(LoadUIChartModel model, String name, String description) {
        // The legend is refreshed only if it already shows items.
        model.setName(name, description);
        if (legend.hasItems()) {
            refreshLegend();
        }
    }

    /**
     * Returns false only when the bar is left of prevScrollPosition and not near the end. For
     * example with maximum 200 and 60 visible, value 100 after 140 gives 100 < 139, so auto-scroll
     * stops; value 139 returns true.
     */
    boolean needScroll() {
        if (scrollBar.getValue() < prevScrollPosition && scrollBar.getValue() < scrollBar.getMaximum() - visiblePointsCount - 1) {
            return false;

        }
        return true;
    }

    /**
     * Adds a point with the given value to the model at the time
     * secondFromStartOfTheTest
     */
    public void addPointToModel(LoadUIChartModel model, long secondFromStartOfTheTest, double value, boolean autoScroll) {
        // The value also serves as its own maximum value.
        addPointToModel(model, secondFromStartOfTheTest, value, value, autoScroll);
    }

    /**
     * Adds a point with the given value to the model at the time
     * secondFromStartOfTheTest
     */
    public void addPointToModel(LoadUIChartModel model, long secondFromStartOfTheTest, double value, double maximumValue, boolean autoScroll) {
        // The window moves only when the new time is past the current x range end, and then ends
        // exactly at it: 60 visible and time 200 shows 140..200.
        if (autoScroll && needScroll()) {
            if (secondFromStartOfTheTest > xAxis.getRange().maximum()) {
                setDisplayedChartPoins((int) (secondFromStartOfTheTest - this.visiblePointsCount), (int) secondFromStartOfTheTest);
            }
        }

        model.addPoint(secondFromStartOfTheTest, value, maximumValue);
        long maxTime = model.getMaxTime();
        // pointsCount only grows; the long maximum time is cast to int.
        if (pointsCount < maxTime) {
            pointsCount = (int) maxTime;
        }
        // In whole-chart mode the window keeps growing to cover every point.
        if (wholeChart && pointsCount > defaultVisiblePointsCount) {
            setVisiblePointsCount(pointsCount);
        }
        updateScrollbar((int) secondFromStartOfTheTest, autoScroll);
    }

    private void updateScrollbar(int timeInSeconds, boolean autoScroll) {
        scrollBarInUpdateMode = true;
        try {
            // The maximum is the window's end, never below visiblePointsCount, for example 200
            // points with 60 visible gives 200.
            int newMaximum = Math.max(pointsCount, visiblePointsCount);
            // If the bar's maximum and visible amount already match, it returns at once, so the
            // position is not changed even with autoScroll.
            if (scrollBar.getMaximum() == newMaximum && scrollBar.getVisibleAmount() == visiblePointsCount) {
                return;
            }

            // The bar is disabled when all points fit inside the window.
            scrollBar.setEnabled(pointsCount > visiblePointsCount);
            scrollBar.setMinimum(0);
            scrollBar.setMaximum(newMaximum);
            scrollBar.setVisibleAmount(visiblePointsCount);
            if (autoScroll) {
                // The bar value is the window start, the time minus the width, for example 200 -
                // 60 = 140, floored at 0 and capped so the window does not pass pointsCount.
                int position = Math.max(0, timeInSeconds - this.visiblePointsCount);
                if (position > newMaximum) {
                    position = newMaximum;
                }
                if (pointsCount > visiblePointsCount) {
                    position = Math.min(position, pointsCount - visiblePointsCount);
                }

                if (needScroll()) {

                    scrollBar.setValue(position);
                    // The bar's range model can clamp setValue. Its value can go no higher than
                    // maximum minus visible amount, for example 200 - 60 = 140. So the value the
                    // bar accepted is recorded when it moved.
                    if (prevScrollPosition != scrollBar.getValue()) {
                        prevScrollPosition = scrollBar.getValue();
                    } else {
                        prevScrollPosition = position;
                    }

                } else {
                    // When the user has scrolled back, the bar is left alone but
                    // prevScrollPosition still advances, so needScroll keeps comparing against the
                    // latest auto-scroll position.
                    if (prevScrollPosition < position) {
                        prevScrollPosition = position;
                    }
                }
            }
        } finally {
            scrollBarInUpdateMode = false;
        }
    }

    public void resetScrollPosition() {
        // Runs outside updateScrollbar, so the adjustment listener moves the x range to start at
        // 0.
        scrollBar.setValue(0);
    }

    /**
     * Sets visibility of the model with the given index and of its vertical axis.
     */
    public void setModelVisible(int index, boolean visible) {
        // Does nothing when the model already has the requested visibility.
        if (models.get(index).getVisible() != visible) {
            models.get(index).setVisible(visible);
            if (singleAxisMode) {
                // In single axis mode only the axes at index 0 and 1 are shown, whatever the
                // model's visibility.
                vertAxis.setAxisVisible(index, index < 2);
            } else {
                vertAxis.setAxisVisible(index, visible);
            }
            if (legend.hasItems()) {
                legend.setSelected(index, visible);
                refreshLegend();
            }
            if (singleAxisMode) {
                updateAxesAndPoints(false);
            }
        }
    }

    public void setModelVisible(LoadUIChartModel model, boolean visible) {
        // The model has to be in models; an unknown model gives index -1, which models.get
        // rejects.
        int index = models.indexOf(model);
        setModelVisible(index, visible);
    }

    // Returns font for DPI independent chart
    public Font getDefaultFont(double scale) {
        // The size comes from UISupport scaled by the given factor, so text keeps its size across
        // screen DPI.
        return new Font("Tahoma", Font.PLAIN,
                UISupport.getDPIAwareFontSize(scale));
    }

    public void zoomIn() {
        if (allowZoomIn()) {
            // needScroll is sampled before the width changes, so a window pinned to the latest
            // data stays pinned to the right edge after zooming.
            boolean needUpdateScroll = needScroll();
            // The width never drops below zoomStep: 60 visible with a step of 12 becomes 48, and
            // at 12 allowZoomIn refuses.
            setVisiblePointsCount(Math.max(zoomStep, visiblePointsCount - zoomStep));
            zoomChanged(needUpdateScroll);
        }
    }

    public void zoomOut() {
        if (allowZoomOut()) {
            boolean needUpdateScroll = needScroll();
            // The width is capped at the larger of pointsCount and the default, for example 100
            // points with 96 visible and step 12 gives 100.
            int maxPoints = Math.max(pointsCount, defaultVisiblePointsCount);
            setVisiblePointsCount(Math.min(maxPoints, visiblePointsCount + zoomStep));
            zoomChanged(needUpdateScroll);
        }
    }

    public void resetZoom() {
        if (allowResetZoom()) {
            boolean needUpdateScroll = needScroll();
            setVisiblePointsCount(defaultVisiblePointsCount);
            // With wholeChart already false this call does nothing; when it is true it clears the
            // flag without zooming again, because the width now equals the default.
            setWholeChart(false);
            zoomChanged(needUpdateScroll);
        }
    }

    /**
     * Puts the window's end at pointsCount, for example 200 points with 60 visible sets the bar to
     * 140. It runs outside updateScrollbar, so setValue also moves the x range; when everything
     * fits it does nothing.
     */
    private void setScrollbarToRightPosition() {
        if (pointsCount > visiblePointsCount) {
            int position = pointsCount - visiblePointsCount;
            scrollBar.setEnabled(true);
            scrollBar.setMinimum(0);
            scrollBar.setMaximum(pointsCount);
            scrollBar.setVisibleAmount(visiblePointsCount);
            scrollBar.setValue(position);
            prevScrollPosition = position;
        }

    }

    public boolean allowZoomIn() {
        // Both zoom directions are refused in whole-chart mode, where the width follows the data.
        if (visiblePointsCount > zoomStep && !wholeChart) {
            return true;
        }
        return false;
    }

    public boolean allowZoomOut() {
        int maxPoints = Math.max(pointsCount, defaultVisiblePointsCount);
        if (visiblePointsCount < maxPoints && !wholeChart) {
            return true;
        }
        return false;
    }

    public boolean allowResetZoom() {
        if (visiblePointsCount != defaultVisiblePointsCount) {
            return true;
        }
        return false;
    }

    public void addZoomChangeListener(LoadUIChartZoomChangeListener listener) {
        zoomListeners.add(listener);
    }

    public void removeZoomChangeListener(LoadUIChartZoomChangeListener listener) {
        zoomListeners.remove(listener);
    }

    /**
     * The x range first takes the new width from the current bar value; then the bar is pinned
     * right, or resized with a time of position + width so that its auto-scroll target is the
     * current position.
     */
    private void zoomChanged(boolean needUpdateScroll) {
        int position = scrollBar.getValue();
        setDisplayedChartPoins(position, position + visiblePointsCount);
        if (needUpdateScroll) {
            setScrollbarToRightPosition();
        } else {
            updateScrollbar(position + visiblePointsCount, true);
        }
        notifyOnZoomChanged();
    }

    private void notifyOnZoomChanged() {
        for (LoadUIChartZoomChangeListener listener : zoomListeners) {
            listener.chartZoomChanged();
        }
    }

    public boolean isSingleAxisMode() {
        return singleAxisMode;
    }

    public void setSingleAxisMode(boolean makeSameAxis) {
        this.singleAxisMode = makeSameAxis;
        updateAxesAndPoints(false);
    }

    /**
     * Every model's recalculateAxisMaximum runs before the first updateAxisMaximum. With poinsOnly
     * false the legend and axis visibility are refreshed too.
     */
    public void updateAxesAndPoints(boolean poinsOnly) {
        for (LoadUIChartModel chartModel : getChartModes()) {
            chartModel.recalculateAxisMaximum();
        }

        for (LoadUIChartModel chartModel : getChartModes()) {
            chartModel.updateAxisMaximum();
        }

        if (!poinsOnly) {
            refreshLegend();
            updateVisibleAxes();

        }
    }

    public void updateVisibleAxes() {
        if (isSingleAxisMode()) {
            int axisIndex = 0;
            for (int i = 0; i < models.size(); i++) {
                // In single axis mode axisIndex equals i, so only the first two axes are shown,
                // regardless of which models are visible.
                vertAxis.setAxisVisible(i, axisIndex < 2);
                axisIndex++;
            }
        } else {

            for (int i = 0; i < models.size(); i++) {
                // Otherwise each axis follows its own model's visibility.
                vertAxis.setAxisVisible(i, models.get(i).getVisible());
            }
        }

    }

    public Axis getXAxis() {
        return xAxis;
    }

    /**
     * Listeners are called after each zoomChanged and each time the popup menu opens.
     */
    public interface LoadUIChartZoomChangeListener {
        public void chartZoomChanged();
    }

}
