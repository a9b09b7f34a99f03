/*
 * Public class with no fields and no methods of its own.
 */
package com.norsavia.core;

public class AppCategoryOrdinalMap {

}
