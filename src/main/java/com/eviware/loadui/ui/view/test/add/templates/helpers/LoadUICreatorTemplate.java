/*
 * Holds one load-test template: display data (caption, description, image), the load profile and
 * distribution types, timing values, statistic and monitor lists, a VU count and the license tier
 * the template needs. Every value is set once in the constructor; vus is the only one with a
 * setter. Equality goes by caption alone. isEnableForLicense decides from the tier and the
 * caller's trial and pro flags whether the template may be offered.
 */
package com.eviware.loadui.ui.view.test.add.templates.helpers;

import com.eviware.loadui.util.statistics.StatisticUtils;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadProfileType;

import java.util.List;

import javax.swing.ImageIcon;

public class LoadUICreatorTemplate {

    private String caption;
    private LoadProfileType loadProfileType;
    private LoadDistributionType loadDistributionType;
    private int duration;
    private List<StatisticUtils.StatisticType> slaStatistics;
    private List<StatisticUtils.StatisticType> statistics;
    private List<StatisticUtils.MonitorStatisticType> monitorsStatisticsChart;
    private List<StatisticUtils.MonitorStatisticType> monitorsMonitoringChart;
    private ImageIcon image;
    private String description;
    /**
     * Stored as long though the constructor takes an int; views read it both to prefill the VU
     * field and to fill the hint.
     */
    private long vus;
    private int rampTime;
    private int rampPeakDuration;
    private int warmUpTime;
    private int waitTime;
    private int thinkTime;
    private LicenseAvailability licenseAvailability;
    private boolean stopOnFailure;
    private int burstBaseDuration;
    private int burstBurstDuration;


    /**
     * Tiers checked by isEnableForLicense: FULL is open to everyone, TRIAL needs a trial or pro
     * license, and PRO needs a pro license that is not a trial.
     */
    public enum LicenseAvailability {FULL, TRIAL, PRO}

    /**
     * The lists and the icon are kept as the references passed in, so later changes by the caller
     * show through the getters; the int vus widens to the long field.
     */
    public LoadUICreatorTemplate(String caption, String description,
                                 ImageIcon image, LoadProfileType loadProfileType,
                                 LoadDistributionType loadDistributionType, int duration,
                                 List<StatisticUtils.StatisticType> slaStatistics,
                                 List<StatisticUtils.StatisticType> statistics, boolean stopOnFailure, int vus,
                                 int rampTime, int rampPeakDuration, int burstBaseDuration,
                                 int burstBurstDuration, int waitTime, int thinkTime, int warmUpTime,
                                 List<StatisticUtils.MonitorStatisticType> monitorsStatisticsChart,
                                 List<StatisticUtils.MonitorStatisticType> monitorsMonitoringChart,
                                 LicenseAvailability licenseAvailability) {
        this.description = description;
        this.image = image;
        this.caption = caption;
        this.loadProfileType = loadProfileType;
        this.waitTime = waitTime;
        this.thinkTime = thinkTime;
        this.warmUpTime = warmUpTime;
        this.loadDistributionType = loadDistributionType;
        this.duration = duration;
        this.slaStatistics = slaStatistics;
        this.statistics = statistics;
        this.vus = vus;
        this.rampTime = rampTime;
        this.rampPeakDuration = rampPeakDuration;
        this.burstBaseDuration = burstBaseDuration;
        this.burstBurstDuration = burstBurstDuration;
        this.monitorsStatisticsChart = monitorsStatisticsChart;
        this.monitorsMonitoringChart = monitorsMonitoringChart;

        this.licenseAvailability = licenseAvailability;
        this.stopOnFailure = stopOnFailure;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public boolean equals(Object anObject) {
        if (!(anObject instanceof LoadUICreatorTemplate)) {
            return false;
        }
        LoadUICreatorTemplate anotherTemplate = (LoadUICreatorTemplate) anObject;
        // Two templates with the same caption are equal whatever their other fields hold; a null
        // or non-template argument gives false, and a template built with a null caption throws
        // NullPointerException here.
        return this.caption.equals(anotherTemplate.getCaption());
    }

    public ImageIcon getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public LoadProfileType getLoadProfileType() {
        return loadProfileType;
    }

    public LoadDistributionType getLoadDistributionType() {
        return loadDistributionType;
    }

    public int getDuration() {
        return duration;
    }

    public List<StatisticUtils.StatisticType> getStatistics() {
        return statistics;
    }

    public List<StatisticUtils.StatisticType> getSlaStatistics() {
        return slaStatistics;
    }

    public long getVus() { return vus; }

    /**
     * The only mutator, so the VU count can change after construction while every other value
     * stays fixed.
     */
    public void setVus(long vus) {
        this.vus = vus;
    }

    public int getRampTime() {
        return rampTime;
    }

    public int getRampPeakDuration() {
        return rampPeakDuration;
    }

    public int getBurstBaseDuration() {
        return burstBaseDuration;
    }

    public int getBurstBurstDuration() {
        return burstBurstDuration;
    }

    public int getWarmUpTime() {
        return warmUpTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public int getThinkTime() {
        return thinkTime;
    }

    /**
     * Returns the list passed as monitorsStatisticsChart, the second-to-last constructor argument.
     */
    public List<StatisticUtils.MonitorStatisticType> getMonitorsStatistics() {
        return monitorsStatisticsChart;
    }

    /**
     * Returns the list passed as monitorsMonitoringChart, the last list argument to the
     * constructor.
     */
    public List<StatisticUtils.MonitorStatisticType> getMonitorsChart() {
        return monitorsMonitoringChart;
    }

    /**
     * A null licenseAvailability makes the switch throw NullPointerException. Example with
     * isTrial=true and isPRO=true: FULL gives true, TRIAL gives true, and PRO gives false, because
     * the default branch rejects any trial.
     */
    public boolean isEnableForLicense(boolean isTrial, boolean isPRO) {
        switch (licenseAvailability) {
            case FULL:
                return true;
            case TRIAL: {
                if (isTrial || isPRO)
                    return true;
                else
                    return false;
            }
            // The default branch handles PRO, the only remaining constant; it needs isPRO true and
            // isTrial false.
            default: {
                if (!isTrial && isPRO)
                    return true;
                else
                    return false;
            }
        }
    }

    public LicenseAvailability getLicenseAvailability() {
        return licenseAvailability;
    }

    public boolean isStopOnFailure() {
        return stopOnFailure;
    }
}
