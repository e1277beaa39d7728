/*
 * Empty class with no fields or methods.
 */
package com.wellebex.stockwinner.fragments.complexwidget;

public class InfoDataHelper {
}
