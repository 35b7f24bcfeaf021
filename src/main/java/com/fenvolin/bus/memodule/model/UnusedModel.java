/*
 * Declares an empty model class with no fields or methods.
 */
package com.fenvolin.bus.memodule.model;

public class UnusedModel {
}
