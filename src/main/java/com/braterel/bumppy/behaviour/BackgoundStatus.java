/*
 * Declares an empty public class with no fields or methods.
 */
package com.braterel.bumppy.behaviour;

public class BackgoundStatus {
}
