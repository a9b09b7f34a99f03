package com.dorrarex.components.financialcategorizer;

/**
 * Financial category of a URL, by the index the categorizer returns.
 */
public enum FinanceCategory {
    Unknown,
    Bank
}
