package com.welvitro.load.facade;

/**
 * Marks the profile types whose load is a rate (arrivals per second).
 */
public interface LoadProfileRateType
{
}
