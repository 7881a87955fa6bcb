package com.welvitro.load.facade;

/**
 * The element type of {@link LoadScenario#getFlowContols()}; the second spelling the callers use.
 */
public interface LoadFlowContolIItem extends LoadFlowContolItem
{
}
