/*
 * Declares an empty class with no fields, methods or behavior of its own.
 */
package com.rc.nutrition365.view;

public class CircleTransform {
}
