/*
 * Declares an empty class with no members.
 */
package com.syroren.dynamicgrid;

public class test {}
