package com.dorrarex.components.healthcare;

/**
 * Answer of the healthcare service about the product's version.
 */
public enum HealthcareStatusType {
    NoInfo,
    UpdateAvailable,
    NoNeedToUpdate
}
